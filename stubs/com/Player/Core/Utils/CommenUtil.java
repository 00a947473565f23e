package com.Player.Core.Utils;

import android.content.Context;

/**
 * Stand-in for the camera SDK's storage helper (the SDK can't be had): the storage root is the
 * app's own external files folder.
 */
public class CommenUtil {
	public static boolean isAcceptTargetQFileStorage;

	public static String getExternalStorageFile(Context context) {
		return context.getExternalFilesDir(null).getPath();
	}
}

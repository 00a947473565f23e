package com.Player.Source;

import android.app.Activity;

/**
 * The SDK's log setup.
 */
public class LogOut {
	/** Log files are not kept: Android's log holds everything. */
	public static void IniteWriteLog(Activity activity, String dir) {
	}
}

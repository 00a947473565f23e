package com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.pm.PackageManager;

/**
 * Locale and folder helpers.
 */
public class DeviceUtils {
	public static final int LANGUAGE_CHINESE = 1;
	public static final int LANGUAGE_ENGLISH = 2;

	public static boolean isChinese(Context context) {
		return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	/** A folder name for a device and its user; the password is not part of it. */
	public static String getDevDirName(String devId, String devUser, String devPass) {
		return (devId + "_" + devUser).replaceAll("[^A-Za-z0-9_.-]", "_");
	}

	/** The language code sent to the cloud. */
	public static int getLanguage(Context context) {
		return isChinese(context) ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
	}

	/** A thumbnail of the image file, about 200 pixels across at most; null when it can't be read. */
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 1 when the permission is granted, 0 when it may be asked for. */
	public static int getPermissionState(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
	}
}

package com.Player.Source;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the camera SDK's log (the SDK can't be had): its calls are written to Android's log.
 */
public class LogOut {
	/** Log files are not kept: Android's log holds everything. */
	public static void IniteWriteLog(Activity activity, String dir) {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}

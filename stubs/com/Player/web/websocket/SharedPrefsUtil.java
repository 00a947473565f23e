package com.Player.web.websocket;

import android.content.Context;

/**
 * Stand-in for the cloud SDK's preference helper (the SDK can't be had).
 */
public class SharedPrefsUtil {
	static final String NAME = "web_sdk";

	public static String getValue(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putValue(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}

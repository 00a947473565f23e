/*
 * Reads and writes ints, booleans and strings by key in one private preferences file named by
 * NAME; each getter returns its default when the key is absent, and each setter writes at once.
 */
package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, one file for the whole app.
 */
public class PrefsUtil {
	static final String NAME = "settings";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		// commit writes to disk synchronously before returning, so a value put here is stored by
		// the time the call ends.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}

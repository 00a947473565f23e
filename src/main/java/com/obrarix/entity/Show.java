/*
 * Shows a short toast, taking either a literal string or a string resource id; both overloads show
 * it the same way.
 */
package com.obrarix.entity;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notes to the user.
 */
public class Show {
	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}

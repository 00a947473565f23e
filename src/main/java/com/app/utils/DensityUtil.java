/*
 * Turns dp into pixels by the screen's density, rounded to the nearest pixel.
 */
package com.app.utils;

import android.content.Context;

/** Screen density conversions. */
public class DensityUtil {
	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}

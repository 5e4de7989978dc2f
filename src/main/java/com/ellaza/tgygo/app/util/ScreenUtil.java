/*
 * Reads screen width, height and density from the context's display metrics.
 */
package com.ellaza.tgygo.app.util;

import android.content.Context;

public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dp转像素
	 */
	public static int getPixel(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
		// which becomes 8.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

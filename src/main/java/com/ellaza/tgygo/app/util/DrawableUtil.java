/*
 * Builds a rounded-rectangle GradientDrawable with only the corner radius and a fill parsed by
 * Color.parseColor set on it.
 */
package com.ellaza.tgygo.app.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

	/**
	 * 圆角矩形,填充色为"#RRGGBB"(调用处都不要边框)
	 */
	public static GradientDrawable createShape(int strokeWidth, String strokeColor, String fillColor, int radius) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(radius);
		d.setColor(Color.parseColor(fillColor));
		return d;
	}
}

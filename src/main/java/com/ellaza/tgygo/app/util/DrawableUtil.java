package com.ellaza.tgygo.app.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

	/**
	 * 圆角矩形:strokeWidth为0时无边框,颜色为"#RRGGBB"
	 */
	public static GradientDrawable createShape(int strokeWidth, String strokeColor, String fillColor, int radius) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(radius);
		if (fillColor != null) {
			d.setColor(Color.parseColor(fillColor));
		}
		if (strokeWidth > 0) {
			d.setStroke(strokeWidth, Color.parseColor(strokeColor));
		}
		return d;
	}
}

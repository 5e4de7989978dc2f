/*
 * Rounds floats half-up to a chosen scale, and formats numbers as text with at most two or one
 * decimals, dropping trailing zeros.
 */
package com.ellaza.tgygo.app.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumUtil {

	public static float getFloat(float ft, int scale) {
		BigDecimal bd = new BigDecimal(ft);
		// Example: 2.346f with scale 2 gives 2.35.
		return bd.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static float getFloat(float ft) {
		return getFloat(ft, 2);
	}

	public static String BigFormatJud(Object obj) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(obj);
	}

	public static String BigFormatJud2(Object obj) {
		DecimalFormat df = new DecimalFormat("#.#");
		return df.format(obj);
	}

}

/*
 * Formats the current time as "yyyy-MM-dd HH:mm" with a new formatter built on each call.
 */
package com.ellaza.tgygo.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}

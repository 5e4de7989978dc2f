/*
 * Passes every key and value to LocalDataPreferenceUtil with the fixed file name "user.cfg"; the
 * tests rely on read giving null for a key never written.
 */
package com.ellaza.tgygo.app.util;

import android.content.Context;

/**
 * 用户信息(UID、UN、UNM、CP、PWD等)的读写,都存在同一个文件中
 */
public class SharedPreferencesUtil {

	private static final String USER_FILE = "user.cfg";

	public static String read(Context context, String key) {
		return LocalDataPreferenceUtil.read(context, key, USER_FILE);
	}

	public static void write(Context context, String key, String value) {
		LocalDataPreferenceUtil.write(context, key, value, USER_FILE);
	}
}

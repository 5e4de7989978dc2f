/*
 * Stores and reads single values in Android SharedPreferences files, where info_file names the
 * file, opened in private mode, and each key holds one value. Write methods do nothing when
 * context is null, while read methods call getSharedPreferences directly and so need a non-null
 * context. Every write opens an editor, puts the value and calls commit, which saves synchronously
 * before returning. A value must be read back with the getter that matches the type it was stored
 * with.
 */
package com.ellaza.tgygo.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LocalDataPreferenceUtil {

	public static void write(Context context, Map<String, String> params,
			String info_file) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(info_file,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Every entry of params goes into one editor and one commit, so the whole map is saved
			// together; keys already in the file but not in the map are kept.
			for (String key : params.keySet()) {
				editor.putString(key, params.get(key));
			}
			editor.commit();
		}
	}

	public static void write(Context context, String key, String value,
			String info_file) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(info_file,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public static void writeBoolean(Context context, String key, boolean value,
			String info_file) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(info_file,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public static void writeInt(Context context, String key, int value,
			String info_file) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(info_file,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static void writeLong(Context context, String key, long value,
			String info_file) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(info_file,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	public static String read(Context context, String key, String info_file) {
		SharedPreferences sp = context.getSharedPreferences(info_file,
				Context.MODE_PRIVATE);
		// Returns null when the key has never been written to this file.
		return sp.getString(key, null);
	}

	public static boolean readBoolean(Context context, String key,
			String info_file) {
		// Defaults to false when the key is absent.
		return readBoolean(context, key, false, info_file);
	}

	public static boolean readBoolean(Context context, String key, boolean def,
			String info_file) {
		SharedPreferences sp = context.getSharedPreferences(info_file,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, def);
	}

	public static int readInt(Context context, String key, int defValue,
			String info_file) {
		SharedPreferences sp = context.getSharedPreferences(info_file,
				Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static long readLong(Context context, String key, long defValue,
			String info_file) {
		SharedPreferences sp = context.getSharedPreferences(info_file,
				Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}

	public static void clearUserInfo(Context context,
			Map<String, String> params, String info_file) {
		// Only overwrites the keys in params with the values given for them; keys not listed stay
		// in the file.
		write(context, params, info_file);
	}

}

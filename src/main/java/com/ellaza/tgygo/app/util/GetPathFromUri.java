/*
 * Turns a Uri into a file path. A file Uri returns its path directly; any other Uri is queried
 * through the ContentResolver for the media DATA column.
 */
package com.ellaza.tgygo.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GetPathFromUri {

	/**
	 * file://直接取路径,content://从媒体库查文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			// A failed query gives null, and so does a query that finds no row.
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// The finally block closes the cursor even when reading the column throws.
			cursor.close();
		}
	}
}

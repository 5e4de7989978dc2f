/*
 * Compresses a bitmap to JPEG at quality 90 in memory and returns the bytes as a stream; the
 * bitmap itself stays unrecycled.
 */
package com.ellaza.tgygo.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.graphics.Bitmap;

public class ImageUtil {

	public static InputStream bitmapToInputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}

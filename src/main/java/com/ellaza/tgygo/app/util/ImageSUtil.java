/*
 * Shrinks an image file to JPEG bytes. It first reads only the bounds, then doubles the sample
 * size until the longer side fits maxSize, and finally decodes, compresses at quality 80 and
 * recycles the bitmap.
 */
package com.ellaza.tgygo.app.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageSUtil {

	/**
	 * 按长边不超过maxSize缩小图片并压成JPEG字节;长边与旋转角度degree无关
	 */
	public static byte[] decodeBitmap(String path, int degree, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: 4000×3000 with maxSize 1024 tries 4000, 2000 and 1000, then stops at sample 4,
		// giving about 1000×750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}

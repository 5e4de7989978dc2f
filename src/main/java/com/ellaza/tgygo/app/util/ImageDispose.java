/*
 * Reads a photo's EXIF orientation as a rotation in degrees and rotates a bitmap by a given angle.
 * A caller can take the degree from the file and then straighten the decoded image.
 */
package com.ellaza.tgygo.app.util;

import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class ImageDispose {

	/**
	 * 读取照片的旋转角度(EXIF),读不到时为0
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; normal, flipped or unknown
			// orientations fall through to 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 把图片旋转angle度
	 */
	public static Bitmap rotatingImageView(int angle, Bitmap bitmap) {
		if (angle == 0) {
			// Zero returns the same instance; any other angle creates a new filtered bitmap and
			// leaves the input for the caller to recycle.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

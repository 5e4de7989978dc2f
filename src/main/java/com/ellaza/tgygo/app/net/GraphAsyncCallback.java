/*
 * Decodes a binary response into a Bitmap and hands it to onGraph, which subclasses override to
 * show it. Any request failure only shows a toast.
 */
package com.ellaza.tgygo.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.loopj.android.http.BinaryHttpResponseHandler;

/**
 * 图片请求回调(如图形验证码):把返回的字节解码成Bitmap交给onGraph
 */
public class GraphAsyncCallback extends BinaryHttpResponseHandler {

	private Context mContext;

	public GraphAsyncCallback(Context context) {
		mContext = context;
	}

	@Override
	public void onSuccess(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// decodeByteArray returns null for bytes it cannot decode as an image. In that case
		// onGraph is skipped and nothing is shown to the user.
		if (bitmap != null) {
			onGraph(bitmap);
		}
	}

	@Override
	public void onFailure(Throwable error, byte[] data) {
		Toast.makeText(mContext, "图片加载失败", Toast.LENGTH_SHORT).show();
	}

	public void onGraph(Bitmap bitmap) {
	}
}

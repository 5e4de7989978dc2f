/*
 * Adapter for small product images in an order. Each cell is a new full-width ImageView whose
 * height is ScreenUtil.getPixel for 80, cropped to fill and loaded from the URL.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.tgygo.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单里商品的小图
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;

	public ImageAdapter(Context context, List<String> list) {
		mContext = context;
		mData = list;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = new ImageView(mContext);
		// AbsListView layout params are used because the view is handed straight to a list or grid
		// parent.
		img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				ScreenUtil.getPixel(mContext, 80)));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mData.get(position), img);
		return img;
	}
}

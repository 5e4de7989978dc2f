/*
 * Turns a list of image entries into fixed-size image cells. Each cell is a new ImageView sized by
 * the width and height last passed to setWH, and the shared image loader fills it asynchronously
 * from the entry's address.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.tgygo.app.bean.ImgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 详情图片，每张宽高由 setWH 指定
 */
public class ImgsAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImgBean> mData;
	/**
	 * Cell width and height in pixels. Both stay 0 until setWH runs, so call it before the list
	 * first lays out.
	 */
	private int w;
	private int h;

	public ImgsAdapter(Context context, List<ImgBean> list) {
		mContext = context;
		mData = list;
	}

	public void setWH(int w, int h) {
		this.w = w;
		this.h = h;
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
		// A fresh view is built on every call and convertView is ignored, so no stale image
		// carries over.
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(new AbsListView.LayoutParams(w, h));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mData.get(position).getImg(), img);
		return img;
	}
}

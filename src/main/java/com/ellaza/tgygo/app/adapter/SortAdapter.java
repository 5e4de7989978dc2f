/*
 * Lists the sort option labels and marks the row at currentIndex as activated; setCurrentIndex
 * moves the mark and redraws. It reuses the category row layout but fills only the title.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;

/**
 * 排序方式列表，当前方式高亮
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mData;
	/**
	 * Defaults to 0, so the first option is highlighted at first.
	 */
	private int currentIndex;

	public SortAdapter(Context context, String[] data) {
		mContext = context;
		mData = data;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.view_cate_item, null);
		}
		((TextView) v.findViewById(R.id.TextView_cate_title)).setText(mData[position]);
		// Set on each bind so recycled rows do not keep a stale highlight.
		v.setActivated(position == currentIndex);
		return v;
	}
}

/*
 * Lists category entries with a title and a subtitle, and rows are recycled through convertView.
 * When an entry carries a color string, the title is drawn in that color.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.CateItemBean;

import java.util.List;

/**
 * 分类列表（标题、描述、字体颜色）
 */
public class SuperMarcketAdapter extends BaseAdapter {
	private Context mContext;
	private List<CateItemBean> mData;

	public SuperMarcketAdapter(Context context, List<CateItemBean> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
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
		CateItemBean c = mData.get(position);
		TextView tiTxt = (TextView) v.findViewById(R.id.TextView_cate_title);
		tiTxt.setText(c.getCateTitle());
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
		// text it cannot parse. When the entry's color is null, no color is applied here.
		if (c.getCateColor() != null) {
			tiTxt.setTextColor(Color.parseColor(c.getCateColor()));
		}
		((TextView) v.findViewById(R.id.TextView_cate_sub)).setText(c.getSubCateTitle());
		return v;
	}
}

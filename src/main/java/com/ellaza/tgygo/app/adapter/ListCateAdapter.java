/*
 * Lists second-level categories, each showing its title and product count. The row whose id equals
 * the selected cateId is marked activated so the layout can highlight it, and setCateId redraws
 * every row.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.CateBean;

import java.util.List;

/**
 * 二级分类列表，当前分类高亮
 */
public class ListCateAdapter extends BaseAdapter {
	private Context mContext;
	private List<CateBean> mData;
	/**
	 * Defaults to 0, so a category with id 0 shows as selected until setCateId is called.
	 */
	private int cateId;

	public ListCateAdapter(Context context, List<CateBean> data) {
		mContext = context;
		mData = data;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
		notifyDataSetChanged();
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
		CateBean c = mData.get(position);
		((TextView) v.findViewById(R.id.TextView_cate_title)).setText(c.getTi());
		((TextView) v.findViewById(R.id.TextView_cate_sub)).setText(String.valueOf(c.getCount()));
		// Set on every bind, not only when true, so a recycled row drops an old highlight.
		v.setActivated(c.getId() == cateId);
		return v;
	}
}

/*
 * Lists the products of one order that await review, each with a title, an image and a
 * review-state label. Data arrives later through updateData, which replaces the whole info object
 * and redraws. Until then, or when the object has no item list, the count is 0, so getItem and
 * getView are never reached.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.OrderCommentInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订单待评价商品列表
 */
public class OrderCommentListAdapter extends BaseAdapter {

	private Context mContext;
	private OrderCommentInfo mData;

	public OrderCommentListAdapter(Context context) {
		this.mContext = context;
	}

	public void updateData(OrderCommentInfo data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mData == null || mData.getItems() == null ? 0 : mData.getItems().size();
	}

	public Object getItem(int position) {
		return mData.getItems().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_order_comment_item, null);
		// Items are read by index from the latest info object, so positions match only the most
		// recent updateData.
		OrderCommentInfo.OrderProInfo opi = mData.getItems().get(position);
		((TextView) v.findViewById(R.id.TextView_item_title)).setText(opi.getTitle());
		// 0 未评价，1 已评价
		((TextView) v.findViewById(R.id.TextView_item_state)).setText("0".equals(opi.getIsComment()) ? "评价" : "已评价");
		// Any value other than "0", including null, shows the reviewed label.
		ImageLoader.getInstance().displayImage(opi.getImg(), (ImageView) v.findViewById(R.id.ImageView_item_img));
		return v;
	}
}

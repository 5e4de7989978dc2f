/*
 * Shows the user's orders, or a single full-size placeholder row when there are none. The isEmpty
 * flag picks the mode: callers clear it with setEmpty(false) after loading orders, and getCount
 * forces it back to true whenever the list is empty. For the placeholder, getItem returns null and
 * getItemId returns -1.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.OrderBean;
import com.ellaza.tgygo.app.util.DrawableUtil;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.ellaza.tgygo.app.widget.EmptyView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的订单列表（空列表时显示一行 EmptyView，同 MyBuyAdapter）
 */
public class MyAllOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderBean> mData;
	/**
	 * Starts true so the placeholder shows before any data arrives.
	 */
	private boolean isEmpty = true;

	public MyAllOrderAdapter(Context context, List<OrderBean> list) {
		this.mContext = context;
		this.mData = list;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public int getCount() {
		// This only ever sets the flag to true, so an emptied list falls back to the placeholder.
		// Showing orders still needs setEmpty(false). For example, with 3 orders and isEmpty still
		// true, the count is 1 and only the placeholder appears.
		if (mData.size() == 0) isEmpty = true;
		return isEmpty ? 1 : mData.size();
	}

	public Object getItem(int position) {
		return !isEmpty ? mData.get(position) : null;
	}

	public long getItemId(int position) {
		// 空状态行没有订单，返回 -1 让点击被忽略
		return isEmpty ? -1 : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder is built fresh here and fills the whole list area, with its own image
		// and text.
		if (isEmpty) {
			EmptyView ev = new EmptyView(mContext);
			ev.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			ev.setImg(R.drawable.order_null);
			ev.setEmpty("暂无订单");
			return ev;
		}
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_my_order_item, null);
		OrderBean order = mData.get(position);
		((TextView) v.findViewById(R.id.TextView_item_title)).setText(order.getTi());
		((TextView) v.findViewById(R.id.TextView_item_date)).setText("下单时间: " + order.getDt());
		((TextView) v.findViewById(R.id.TextView_item_money)).setText("￥" + order.getMoney());
		TextView stateTxt = (TextView) v.findViewById(R.id.TextView_item_state);
		stateTxt.setBackgroundDrawable(DrawableUtil.createShape(0, null, order.getOrdColor(),
				ScreenUtil.getPixel(mContext, 6)));
		stateTxt.setText(order.getOrdStaZh());
		ImageLoader.getInstance().displayImage(order.getImg(), (ImageView) v.findViewById(R.id.ImageView_item_img));
		return v;
	}
}

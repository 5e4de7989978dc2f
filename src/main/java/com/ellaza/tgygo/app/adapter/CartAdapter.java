/*
 * Cart list adapter: each row shows a CartInfoBean's title, spec, price, quantity and image. Its
 * minus and plus buttons report the row index to onClickItemListener, which is responsible for
 * changing the count. The adapter keeps the caller's list itself, so changes the listener makes to
 * it appear after notifyDataSetChanged.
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
import com.ellaza.tgygo.app.bean.CartInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 购物车列表，加减数量交给 onClickItemListener
 */
public class CartAdapter extends BaseAdapter {

	public interface onClickItemListener {
		void subtractNum(int which);

		void plusNum(int which);
	}

	private Context mContext;
	private List<CartInfoBean> mData;
	private onClickItemListener mListener;

	public CartAdapter(Context context, List<CartInfoBean> list) {
		mContext = context;
		mData = list;
	}

	public void setonClickItemListener(onClickItemListener listener) {
		mListener = listener;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated fresh each time, so a row that skips the payOnline branch keeps the
		// layout's default text rather than a previous row's.
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_cart_submit_item, null);
		CartInfoBean cb = mData.get(position);
		((TextView) v.findViewById(R.id.cart_title)).setText(cb.getTi() + "  " + cb.getStitle());
		// payOnline "1" marks items that cannot be paid on delivery. The quantity below is then
		// written to both the counter and the total field.
		if ("1".equals(cb.getPayOnline()))
			((TextView) v.findViewById(R.id.cart_offline)).setText("不支持货到付款");
		((TextView) v.findViewById(R.id.cart_price)).setText("￥" + cb.getPrice());
		((TextView) v.findViewById(R.id.cart_num)).setText(String.valueOf(cb.getNum()));
		((TextView) v.findViewById(R.id.cart_num_total)).setText(String.valueOf(cb.getNum()));
		ImageLoader.getInstance().displayImage(cb.getImg(), (ImageView) v.findViewById(R.id.cart_img));
		v.findViewById(R.id.cart_low_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null)
					mListener.subtractNum(position);
			}
		});
		v.findViewById(R.id.cart_high_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null)
					mListener.plusNum(position);
			}
		});
		return v;
	}
}

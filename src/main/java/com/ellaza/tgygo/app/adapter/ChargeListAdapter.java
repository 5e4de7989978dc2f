/*
 * Adapter for top-up packages, showing each package's title, its price with a yuan sign, and its
 * bonus points.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.ChargeBean;

import java.util.List;

/**
 * 充值套餐列表
 */
public class ChargeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChargeBean> mData;

	public ChargeListAdapter(Context context, List<ChargeBean> list) {
		this.mContext = context;
		this.mData = list;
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
		// Rows are recycled here, which works because every field is rewritten on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_charge_item, null);
		}
		// The bonus text reads 送N积分; for example, score 50 gives 送50积分.
		ChargeBean bean = mData.get(position);
		((TextView) convertView.findViewById(R.id.charge_title)).setText(bean.getSmTitle());
		((TextView) convertView.findViewById(R.id.charge_money)).setText("￥" + bean.getSmMoney());
		((TextView) convertView.findViewById(R.id.charge_score)).setText("送" + bean.getSmScore() + "积分");
		return convertView;
	}
}

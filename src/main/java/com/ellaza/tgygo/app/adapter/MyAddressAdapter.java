/*
 * Shows the user's delivery addresses and sends row taps and the edit and delete buttons to one
 * listener, keyed by row position. The caller performs the real deletion, then calls
 * updateAfterDel with the same position to drop that entry from the shared list and refresh.
 * Listeners are reattached on each bind, so a recycled row always reports its current position.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.AddressBean;

import java.util.List;

/**
 * 我的收货地址列表
 */
public class MyAddressAdapter extends BaseAdapter {

	/**
	 * Every callback receives the adapter position, which is also the index into the backing list.
	 */
	public interface onAddressListener {
		void onSelectItem(int pos);

		void onEdit(int pos);

		void onDel(int pos);
	}

	private Context mContext;
	private List<AddressBean> mData;
	private onAddressListener mListener;

	public MyAddressAdapter(Context context, List<AddressBean> list) {
		this.mContext = context;
		this.mData = list;
	}

	public void setOnAddressListener(onAddressListener listener) {
		this.mListener = listener;
	}

	/** 删除成功后移除该行 */
	public void updateAfterDel(int pos) {
		// Removes from the caller's own list, since mData is the list passed in. Later positions
		// shift down by one, and the refresh rebinds them.
		mData.remove(pos);
		notifyDataSetChanged();
	}

	public void notifyDatasetChanged() {
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_address_item, null);
		}
		AddressBean bean = mData.get(position);
		// Only the exact string "1" marks the default address; null or any other value adds no
		// prefix.
		String def = "1".equals(bean.getIsDefault()) ? "[默认] " : "";
		((TextView) convertView.findViewById(R.id.TextView_name)).setText(def
				+ bean.getName() + "  " + bean.getPhone());
		((TextView) convertView.findViewById(R.id.TextView_address))
				.setText(bean.getAddress());
		// The handlers read mListener at click time, so setOnAddressListener only has to run
		// before the first tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSelectItem(position);
			}
		});
		convertView.findViewById(R.id.Btn_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onEdit(position);
					}
				});
		convertView.findViewById(R.id.Btn_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onDel(position);
					}
				});
		return convertView;
	}
}

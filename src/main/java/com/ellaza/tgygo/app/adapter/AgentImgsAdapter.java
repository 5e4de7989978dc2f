/*
 * List adapter for uploaded image URLs. Each row shows the image and a delete button that reports
 * the row index to an optional listener; removing the item and refreshing the list are left to
 * that listener.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.tgygo.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 已上传图片（可删除）
 */
public class AgentImgsAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;
	private OnDelImgClickListener mListener;

	public AgentImgsAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mData = list;
	}

	public void setOnDelImgClickListener(OnDelImgClickListener listener) {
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
		// A new row is inflated on every call and convertView is ignored, so each row's listener
		// captures its own current position.
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_agent_img_item, null);
		ImageLoader.getInstance().displayImage(mData.get(position), (ImageView) v.findViewById(R.id.ImageView_item_img));
		v.findViewById(R.id.Btn_item_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no listener set, the delete button does nothing.
				if (mListener != null)
					mListener.del(position);
			}
		});
		return v;
	}

	public interface OnDelImgClickListener {
		void del(int index);
	}
}

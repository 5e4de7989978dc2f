/*
 * Adapter for a comment's images, loading each URL with ImageLoader. Tapping an image reports its
 * index to an optional listener.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.CommentImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论晒图
 */
public class CommenImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentImageBean> mData;
	private onClickImageListener mListener;

	public CommenImageAdapter(Context context, List<CommentImageBean> list) {
		this.mContext = context;
		this.mData = list;
	}

	public void setClickListener(onClickImageListener listener) {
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
		// A fresh row is built on every call. The listener captures position, which is the image's
		// index within this comment's list.
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_comment_img_item, null);
		ImageView img = (ImageView) v.findViewById(R.id.ImageView_item_img);
		ImageLoader.getInstance().displayImage(mData.get(position).getImg(), img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a listener, the tap is ignored.
				if (mListener != null)
					mListener.onClickImage(position);
			}
		});
		return v;
	}

	public interface onClickImageListener {
		void onClickImage(int which);
	}
}

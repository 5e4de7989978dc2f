/*
 * Backs a favorites list in the same two states as the purchase list: one placeholder row until
 * setEmpty(false) is called on a non-empty list, otherwise one row per FavProductBean with its
 * title, content and date. In delete-selection mode each row also shows a selected or unselected
 * icon that follows the bean's isDel flag.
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
import com.ellaza.tgygo.app.bean.FavProductBean;
import com.ellaza.tgygo.app.widget.EmptyView;

import java.util.List;

/**
 * 我的收藏的列表
 */
public class MyFavoriteAdapter extends BaseAdapter {

	private Context mContext;
	private List<FavProductBean> mData;
	/** 是否显示可删除复选框 */
	private boolean isShowDelSel;
	private boolean isEmpty=true;

	public MyFavoriteAdapter(Context context, List<FavProductBean> list) {
		this.mContext = context;
		this.mData = list;
	}

	/**
	 * Only stores the flag; rows change once the caller triggers a redraw, such as
	 * notifyDataSetChanged.
	 */
	public void setShowDelSel(boolean showDelSel) {
		isShowDelSel = showDelSel;
	}

	public void setEmpty(boolean isEmpty){
		this.isEmpty=isEmpty;
	}

	public int getCount() {
		// An empty list forces the placeholder even after setEmpty(false), and a null list throws
		// NullPointerException.
		if(mData.size()==0)isEmpty=true;
		return isEmpty ? 1 : mData.size();
	}

	public Object getItem(int position) {
		// The placeholder row has no bean, so null is returned for it.
		return !isEmpty ? mData.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(isEmpty){
			EmptyView ev = new EmptyView(mContext);
			convertView = ev;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
			ev.setLayoutParams(params);

			ev.setImg(R.drawable.fav_null);
			ev.setEmpty("暂无数据");
		}else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_fav_item, null);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) convertView.findViewById(R.id.TextView_item_title);
			vh.dtTxt = (TextView) convertView.findViewById(R.id.TextView_item_dt);
			vh.conTxt = (TextView) convertView.findViewById(R.id.TextView_item_con);
			vh.img = (ImageView) convertView.findViewById(R.id.ImageView_item_sel);
			FavProductBean pro = mData.get(position);
			vh.tiTxt.setText(pro.getTi());
			vh.conTxt.setText(pro.getCon());
			vh.dtTxt.setText(pro.getDt());
			// Outside selection mode the icon is GONE, so it takes no space in the row.
			if (isShowDelSel) {
				vh.img.setVisibility(View.VISIBLE);
				// The icon mirrors the bean's isDel flag, so toggling a selection means changing
				// the bean and then redrawing.
				if (pro.isDel()) {
					vh.img.setImageResource(R.drawable.select_icon_2);
				} else {
					vh.img.setImageResource(R.drawable.unselect_icon_2);
				}
			} else {
				vh.img.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tiTxt, dtTxt, conTxt;
	}

}

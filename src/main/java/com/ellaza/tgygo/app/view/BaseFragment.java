/*
 * Base class for fragments that share a top bar and a pull list. initNav fills the title, up to
 * two right image buttons and the icon from the fragment's view, so it can only run after that
 * view exists. A tap on either button calls rightNavBtnBack with 0 or 1, which does nothing here
 * for subclasses to override. onComplete ends an XListView refresh or load.
 */
package com.ellaza.tgygo.app.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.util.DateTimeUtil;
import com.ellaza.tgygo.app.widget.xlistview.XListView;

/**
 * 所有Fragment的父类,用来初始化顶部条
 * 
 */
public class BaseFragment extends Fragment {

	/**
	 * 初始化TopBar,右侧图标资源如果是0，为不添加按钮
	 * 
	 * @param title
	 * @param ignoreIcon
	 * @param rightResId1
	 * @param rightResId2
	 */
	protected void initNav(String title, boolean ignoreIcon, int rightResId1,
			int rightResId2) {
		TextView titleTxt = (TextView) getView().findViewById(R.id.Nav_title);
		titleTxt.setText(title);

		ImageView rBtn1 = (ImageView) getView().findViewById(
				R.id.Nav_Btn_right_1);
		// A resource id of 0 hides the button with INVISIBLE, which keeps its space in the layout
		// and attaches no listener.
		if (rightResId1 != 0) {
			rBtn1.setVisibility(View.VISIBLE);
			rBtn1.setImageResource(rightResId1);
			rBtn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rightNavBtnBack(0);
				}
			});
		} else {
			rBtn1.setVisibility(View.INVISIBLE);
		}

		ImageView rBtn2 = (ImageView) getView().findViewById(
				R.id.Nav_Btn_right_2);
		if (rightResId2 != 0) {
			rBtn2.setVisibility(View.VISIBLE);
			rBtn2.setImageResource(rightResId2);
			rBtn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rightNavBtnBack(1);
				}
			});
		} else {
			rBtn2.setVisibility(View.INVISIBLE);
		}
		// When ignoreIcon is false, the icon keeps the visibility the layout gave it.
		if (ignoreIcon) {
			getView().findViewById(R.id.Nav_icon).setVisibility(View.GONE);
		}

	}

	/**
	 * 重新设置tittle
	 * 
	 * @param title
	 */
	protected void setNavTitle(String title) {
		TextView titleTxt = (TextView) getView().findViewById(R.id.Nav_title);
		titleTxt.setText(title);
	}

	protected void rightNavBtnBack(int which) {

	}

	/**
	 * State 1 stops a refresh and state 0 calls updateBack, both stamping the current time; any
	 * other value only stops load-more.
	 */
	public void onComplete(XListView listview, int state) {
		if (state == 1) {
			listview.stopRefresh();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else if (state == 0) {
			listview.updateBack();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			listview.stopLoadMore();
		}
	}
}

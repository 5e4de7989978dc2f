/*
 * Base for the app's screens: it builds a shared top bar from views with fixed ids and routes the
 * bar's left and right buttons to hooks that subclasses can override. It also hides the soft
 * keyboard and ends an XListView refresh or load-more on request. initNav looks the bar views up
 * in the current layout, so it must be called after setContentView.
 */
package com.ellaza.tgygo.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tgygo.app.util.DateTimeUtil;
import com.ellaza.tgygo.app.widget.xlistview.XListView;

/**
 * 所有Activity的父类,用来初始化顶部条
 * 
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 初始化TopBar,右侧图标资源如果是0，为不添加按钮
	 */
	protected void initNav(String title, int rightResId1, int rightResId2) {
		findViewById(R.id.Nav_Btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						leftNavBtnBack();
					}
				});
		((TextView) findViewById(R.id.Nav_title)).setText(title);
		// Slot 0 and slot 1 pass their index as which, so one rightNavBtnBack override can tell
		// the two buttons apart.
		initRightBtn(R.id.Nav_Btn_right_1, rightResId1, 0);
		initRightBtn(R.id.Nav_Btn_right_2, rightResId2, 1);
	}

	private void initRightBtn(int id, int resId, final int which) {
		ImageView rBtn = (ImageView) findViewById(id);
		// A resource id of 0 hides the slot with INVISIBLE rather than GONE, so it keeps its space
		// and the title does not shift; no click listener is attached.
		if (resId == 0) {
			rBtn.setVisibility(View.INVISIBLE);
			return;
		}
		rBtn.setVisibility(View.VISIBLE);
		rBtn.setImageResource(resId);
		rBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rightNavBtnBack(which);
			}
		});
	}

	/**
	 * By default the left button closes the screen; subclasses override this to intercept it.
	 */
	protected void leftNavBtnBack() {
		finish();
	}

	/**
	 * Does nothing by default; subclasses that pass nonzero icon ids override it to handle which 0
	 * or 1.
	 */
	protected void rightNavBtnBack(int which) {

	}

	/**
	 * 收起软键盘
	 */
	protected void collapseSoftInputMethod(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * state 1 ends pull-down refresh and stamps the refresh time, and 0 calls updateBack and
	 * stamps the time. Any other value ends load-more and leaves the time alone.
	 */
	public void onComplete(XListView listview, int state) {
		// 同 BaseFragment.onComplete: 1 结束下拉刷新, 0 updateBack, 其它结束加载更多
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

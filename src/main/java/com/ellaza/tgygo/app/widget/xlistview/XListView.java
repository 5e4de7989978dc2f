/*
 * A ListView whose first row is a header that grows as the user drags down at the top, and whose
 * footer hint loads more when clicked. onTouchEvent changes the header content's height. A release
 * past mHeaderHeight calls firstRefresh and then the listener's onRefresh, while a footer click
 * calls onLoadMore. The flags mPullRefreshing and mPullLoading block new requests until
 * stopRefresh or stopLoadMore clears them.
 */
package com.ellaza.tgygo.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;

/**
 * 下拉刷新、点底部"查看更多"加载更多的ListView。头部是列表的第一行(其id为-1),底部是最后一行。
 */
public class XListView extends ListView {

	// 下拉距离的阻尼
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * -1 marks that no gesture is being tracked; UP and CANCEL set it back.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint, mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Read from the layout, so the header content needs an exact height there. This value is
		// both the full open height and the release threshold.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// The header starts collapsed before it is added as row 0.
		setVisibleHeight(0);
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView);
		// The footer hint stays hidden until a caller enables loading.
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Turning loading off also clears a running load flag, so a later stopLoadMore does
			// nothing.
			mPullLoading = false;
		}
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 首次加载:显示正在刷新的头部,由调用者自己发请求,结束时调用updateBack
	 */
	public void firstRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在加载...");
		setVisibleHeight(mHeaderHeight);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setVisibleHeight(0);
		}
	}

	/**
	 * 首次加载结束,收起头部
	 */
	public void updateBack() {
		stopRefresh();
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights from upward drags clamp to 0.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// A footer click is ignored while loading is disabled, a load is running or a refresh is
		// running.
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterHint.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If DOWN never reached this view, the first event seeds the position, so the first move
		// delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContent.getLayoutParams().height;
			// Pulls only at the top of the list and never during a refresh. Upward moves are
			// followed only while the header is partly open, so normal scrolling up is untouched.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || deltaY > 0)) {
				// Damping example: a 90 px finger move adds 50 px of header.
				visible += (int) (deltaY / OFFSET_RATIO);
				setVisibleHeight(visible);
				mHeaderHint.setText(visible > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list on its first row while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手:超过头部高度则刷新,否则收起
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing) {
				if (mHeaderContent.getLayoutParams().height > mHeaderHeight) {
					// firstRefresh sets mPullRefreshing and fixes the header at full height before
					// the listener runs, so a second release cannot start another refresh.
					firstRefresh();
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		// The event always goes on to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

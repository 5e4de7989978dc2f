/*
 * Replaces the height spec with AT_MOST and Integer.MAX_VALUE >> 2, the largest size that fits
 * beside the mode bits. GridView therefore measures every row and takes its full height instead of
 * scrolling.
 */
package com.ellaza.tgygo.app.widget.noscrollgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按全部内容测量高度的GridView(嵌在列表行中使用)
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

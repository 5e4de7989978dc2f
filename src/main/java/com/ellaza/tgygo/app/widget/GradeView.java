/*
 * Draws five stars side by side and lights each one whose index plus a half is at most selectCnt.
 * setSelectCnt clamps the value to 0..5 and invalidates, so onDraw repaints. The same path and
 * paint are reused for every star.
 */
package com.ellaza.tgygo.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评分星级:5颗星中点亮selectCnt颗(四舍五入)
 */
public class GradeView extends View {

	protected static final int MAX = 5;
	protected float selectCnt;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mStar = new Path();

	public GradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectCnt(float cnt) {
		selectCnt = Math.max(0, Math.min(MAX, cnt));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each star gets 16 dp; resolveSize lets the parent's spec override the five-star width
		// and the one-star height.
		int size = (int) (getResources().getDisplayMetrics().density * 16);
		setMeasuredDimension(resolveSize(size * MAX, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / (float) MAX;
		// The outer radius is half the smaller of cell width and view height, so each star fits
		// both ways.
		float r = Math.min(w, getHeight()) / 2;
		for (int i = 0; i < MAX; i++) {
			mStar.reset();
			for (int k = 0; k < 10; k++) {
				// 外顶点与内顶点交替
				double a = Math.PI * k / 5 - Math.PI / 2;
				float rr = k % 2 == 0 ? r : r * 0.4f;
				float x = w * i + w / 2 + (float) (rr * Math.cos(a));
				float y = getHeight() / 2f + (float) (rr * Math.sin(a));
				if (k == 0) {
					mStar.moveTo(x, y);
				} else {
					mStar.lineTo(x, y);
				}
			}
			mStar.close();
			// Example: selectCnt 2.5 lights stars 0 to 2 (0.5, 1.5 and 2.5 are all at most 2.5),
			// while 2.4 lights two.
			mPaint.setColor(i + 0.5f <= selectCnt ? 0xFFFF9900 : 0xFFDDDDDD);
			canvas.drawPath(mStar, mPaint);
		}
	}
}

/*
 * Sets the score from the touch x position and returns true, so moves keep arriving while
 * dragging.
 */
package com.ellaza.tgygo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可点击或拖动打分的星级
 */
public class TouchGradeView extends GradeView {

	public TouchGradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getWidth() > 0) {
			// Example: width 500 and x 120 give ceil(1.2), which is 2 stars; x past either edge is
			// clamped by setSelectCnt.
			setSelectCnt((float) Math.ceil(event.getX() * MAX / getWidth()));
		}
		return true;
	}

	public float getScore() {
		return selectCnt;
	}
}

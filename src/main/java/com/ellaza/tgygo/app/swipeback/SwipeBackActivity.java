/*
 * Closes the activity on a rightward fling. Every touch goes through a GestureDetector that is
 * built on first use, before normal dispatch. Since dispatchTouchEvent sees events ahead of child
 * views, the swipe works anywhere on the screen.
 */
package com.ellaza.tgygo.app.swipeback;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右滑动关闭的 Activity
 */
public class SwipeBackActivity extends Activity {
	private GestureDetector mGestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// 横向右滑且水平距离大于竖直距离时关闭
					if (e1 != null && e2.getX() - e1.getX() > 100
							&& Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
						finish();
						return true;
					}
					return false;
				}
			});
		}
		// The detector's result is ignored, so child views still get every event, including the
		// one that ends the fling.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}

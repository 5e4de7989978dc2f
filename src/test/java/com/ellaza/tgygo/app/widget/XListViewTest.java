/*
 * Robolectric tests of XListView alone: setUp puts it in a bare activity with two rows and a
 * listener counting onRefresh and onLoadMore. Pulls and footer clicks then show when each callback
 * fires and that stopRefresh or stopLoadMore must come before it fires again.
 */
package com.ellaza.tgygo.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private XListView xlv;
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		xlv = new XListView(activity, null);
		xlv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		xlv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(xlv);
		// Idling runs the pending layout, so header and footer have sizes before touches arrive.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pull(float dy) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// DOWN at y 10, then MOVE and UP at 10 + dy: a downward drag of dy pixels.
			xlv.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 10, i == 0 ? 10 : 10 + dy, 0));
		}
	}

	@Test
	public void pullPastHeaderRefreshesUntilStopped() {
		pull(20);
		// A 20-pixel pull is too short to refresh.
		assertEquals(0, refreshes);
		pull(1000);
		assertEquals(1, refreshes);
		pull(1000);
		// A pull while refreshing does not fire again.
		assertEquals(1, refreshes);
		xlv.stopRefresh();
		View header = (View) xlv.findViewById(R.id.xlistview_header_content).getParent();
		// The header shrinks through main-looper work, so that is idled before its height is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, header.getHeight());
		pull(1000);
		assertEquals(2, refreshes);
	}

	@Test
	public void footerLoadsMoreOnlyWhenEnabledUntilStopped() {
		View footer = xlv.findViewById(R.id.xlistview_footer_hint_textview);
		footer.performClick();
		// Clicks do nothing until load-more is enabled.
		assertEquals(0, loads);
		xlv.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		// The second click comes while loading, so only one load fires.
		assertEquals(1, loads);
		xlv.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
	}
}

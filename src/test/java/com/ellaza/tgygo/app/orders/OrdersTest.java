/*
 * Robolectric tests of the order screens, run after TestSupport.startServer and TestSupport.login
 * in setUp. The helpers unwrap the XListView's data adapter, build fresh row views, start a screen
 * with one string extra and pop the next launched intent while checking its class. Each test
 * clicks a tab, a row button or a dialog button, awaits the reload through TestSupport.waitFor,
 * then checks order states, button texts and the extras of the screen the app asked to open.
 */
package com.ellaza.tgygo.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.MyNewOrderActivity;
import com.ellaza.tgygo.app.activity.MyNewOrderDetailActivity;
import com.ellaza.tgygo.app.activity.MyOrderActivity;
import com.ellaza.tgygo.app.activity.OrderCommentListActivity;
import com.ellaza.tgygo.app.activity.PayOrderActivity;
import com.ellaza.tgygo.app.bean.MyNewOrderInfo;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的订单: 分类、付款、确认收货、取消、详情 (种子: 订单1待付款 2待发货 3已发货 4已完成) */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
	}

	/**
	 * XListView wraps its data adapter in a HeaderViewListAdapter for header and footer;
	 * unwrapping it makes index 0 the first order, not the header.
	 */
	static BaseAdapter rows(Activity a) {
		return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xlistview)).getAdapter()).getWrappedAdapter();
	}

	/**
	 * A null convertView gives a freshly bound row showing the adapter's current data; clicks on
	 * it reach the listeners getView set.
	 */
	static View row(Activity a, int i) {
		return rows(a).getView(i, null, (ListView) a.findViewById(R.id.xlistview));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T start(Class<T> c, String key, String value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so calls check launches in order; with
	 * none left it returns null and getComponent throws.
	 */
	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static String ordSta(Activity a, int i) {
		return ((MyNewOrderInfo) rows(a).getItem(i)).getOrdSta();
	}

	@Test
	public void tabsListOrdersByStateWithTheirAction() {
		MyNewOrderActivity a = Robolectric.setupActivity(MyNewOrderActivity.class);
		TestSupport.waitFor(() -> rows(a).getCount() == 4);
		// tabs and states are parallel: each tab should leave one order whose state is the code at
		// the same index.
		int[] tabs = { R.id.order_bepay, R.id.order_besend, R.id.order_bereceive };
		String[] states = { "0", "1", "3" };
		for (int t = 0; t < tabs.length; t++) {
			a.findViewById(tabs[t]).performClick();
			assertTrue(a.findViewById(tabs[t]).isSelected());
			TestSupport.waitFor(() -> rows(a).getCount() == 1);
			assertEquals(states[t], ordSta(a, 0));
		}
		// The loop ended on the bereceive tab, so row 0 is the shipped order, whose action reads
		// 确认收货.
		assertEquals("确认收货", text(row(a, 0), R.id.order_action_status));
		a.findViewById(R.id.order_besend).performClick();
		TestSupport.waitFor(() -> rows(a).getCount() == 1);
		// INVISIBLE, not GONE: the to-ship row keeps the button's space but offers no action.
		assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.order_action_status).getVisibility());

		a.findViewById(R.id.order_bepay).performClick();
		TestSupport.waitFor(() -> rows(a).getCount() == 1);
		View r = row(a, 0);
		assertEquals("付款", text(r, R.id.order_action_status));
		r.findViewById(R.id.order_action_status).performClick();
		// Order 1's pay button asks for PayOrderActivity with the id as an int extra and the
		// amount as the string 11.
		Intent pay = next(a, PayOrderActivity.class);
		assertEquals(1, pay.getIntExtra("KEY_ORDER_ID", 0));
		assertEquals("11", pay.getStringExtra("KEY_PAY_MONEY"));
		r.performClick();
		assertEquals("1", next(a, MyNewOrderDetailActivity.class).getStringExtra("KEY_ID"));
	}

	@Test
	public void confirmReceiptInTheListMakesTheOrderDoneAndCommentable() {
		MyNewOrderActivity a = Robolectric.setupActivity(MyNewOrderActivity.class);
		TestSupport.waitFor(() -> rows(a).getCount() == 4);
		// Row 1 of the full list is the shipped order; its button confirms receipt in place.
		assertEquals("3", ordSta(a, 1));
		row(a, 1).findViewById(R.id.order_action_status).performClick();
		// Both parts are awaited, since the toast alone could come before the list is reloaded.
		TestSupport.waitFor(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()) && rows(a).getCount() == 4);
		assertEquals("4", ordSta(a, 1));
		// After the reload the order is done (state 4) and the same button reads 评价, opening the
		// comment list for order 3.
		assertEquals("评价", text(row(a, 1), R.id.order_action_status));
		row(a, 1).findViewById(R.id.order_action_status).performClick();
		assertEquals("3", next(a, OrderCommentListActivity.class).getStringExtra("KEY_ID"));
	}

	@Test
	public void confirmReceiptInTheDetailWithItsDialog() {
		MyNewOrderDetailActivity a = start(MyNewOrderDetailActivity.class, MyNewOrderDetailActivity.KEY_ID, "3");
		TestSupport.waitFor(() -> "确认收货".equals(text(a.findViewById(R.id.btns_con), R.id.order_btn_do))
				&& a.findViewById(R.id.btns_con).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.order_btn_cancel).getVisibility());
		a.findViewById(R.id.order_btn_do).performClick();
		// The confirm button only opens a dialog; nothing changes until its submit button is
		// clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.Btn_dialog_submit).performClick();
		TestSupport.waitFor(() -> "去评价".equals(text(a.findViewById(R.id.btns_con), R.id.order_btn_do)));
		assertEquals("已完成", text(row(a, 0), R.id.order_status));
		a.findViewById(R.id.order_btn_do).performClick();
		assertEquals("3", next(a, OrderCommentListActivity.class).getStringExtra("KEY_ID"));
	}

	@Test
	public void payOrCancelAnUnpaidOrderInTheDetail() {
		MyNewOrderDetailActivity a = start(MyNewOrderDetailActivity.class, MyNewOrderDetailActivity.KEY_ID, "1");
		TestSupport.waitFor(() -> a.findViewById(R.id.btns_con).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.order_btn_do).getVisibility());
		a.findViewById(R.id.order_btn_pay).performClick();
		assertEquals("11", next(a, PayOrderActivity.class).getStringExtra("KEY_PAY_MONEY"));
		a.findViewById(R.id.order_btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Btn_dialog_submit).performClick();
		TestSupport.waitFor(() -> a.isFinishing());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOrderListPullsToRefreshAndOpensTheOrderDetail() throws Exception {
		MyOrderActivity a = Robolectric.setupActivity(MyOrderActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.xlistview);
		TestSupport.waitFor(() -> rows(a).getCount() == 4 && rows(a).getItem(0) != null);
		// Sends the calOrd request for order 1 straight to the server, outside the app, so only a
		// refresh can show the change.
		new URL("https://shop.example/app/reqData?action=calOrd&acode=1&uid=1&id=1").openStream().close();
		int[] pull = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// DOWN at y 10, then MOVE and UP at y 1000: a 990-pixel drag down, which XListView
			// takes as a pull to refresh.
			lv.dispatchTouchEvent(MotionEvent.obtain(0, i, pull[i], 10, i == 0 ? 10 : 1000, 0));
		}
		TestSupport.waitFor(() -> "已取消".equals(text(row(a, 3), R.id.TextView_item_state)));
		// Position 1 of the header-wrapped adapter is data row 0.
		lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
		// Robolectric records the launch without running it, so the detail is started by hand with
		// the KEY_ID the list sent.
		MyNewOrderDetailActivity d = start(MyNewOrderDetailActivity.class, MyNewOrderDetailActivity.KEY_ID,
				next(a, MyNewOrderDetailActivity.class).getStringExtra(MyNewOrderDetailActivity.KEY_ID));
		TestSupport.waitFor(() -> text(row(d, 0), R.id.order_status).equals("已完成"));
	}
}

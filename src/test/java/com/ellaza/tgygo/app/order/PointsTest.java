/*
 * Covers the points features against the test server: recharge packages, redeeming products for
 * points, the list of redeemed items, and the Enjoy tab on the main screen. The shared `list`
 * helper waits for a server-filled list. `scoreBuy` walks search, then product detail, then the
 * redeem form, and returns the form with the default recipient filled in. The order screens reuse
 * `next` and `text` from `OrderTest`, so the same async waits apply.
 */
package com.ellaza.tgygo.app.order;

import static com.ellaza.tgygo.app.order.OrderTest.next;
import static com.ellaza.tgygo.app.order.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.ChargeListActivity;
import com.ellaza.tgygo.app.activity.EnjoyDetail4SQKActivity;
import com.ellaza.tgygo.app.activity.MainActivity;
import com.ellaza.tgygo.app.activity.MyBuyActivity;
import com.ellaza.tgygo.app.activity.MyNewOrderDetailActivity;
import com.ellaza.tgygo.app.activity.OrderActivity;
import com.ellaza.tgygo.app.activity.Pro2ShopDetailActivity;
import com.ellaza.tgygo.app.activity.SearchActivity;
import com.ellaza.tgygo.app.activity.SubmitScoreBuyActivity;
import com.ellaza.tgygo.app.activity.UserLoginActivity;
import com.ellaza.tgygo.app.bean.OrderBean;
import com.ellaza.tgygo.app.shoplist.BrowseTest;

/** Recharge packages, redeeming points, the redeemed list and the Enjoy tab. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** The activity's list once its answer has filled it with rows. */
	static ListView list(android.app.Activity a, final int rows) {
		final ListView l = (ListView) a.findViewById(R.id.xlistview);
		// The adapter holds two more entries than there are data rows. The second condition waits
		// until position `rows` holds an item, so the last data row has really been bound and not
		// only counted.
		TestSupport.waitFor(() -> l.getAdapter().getCount() == rows + 2 && l.getItemAtPosition(rows) != null);
		return l;
	}

	@Test
	public void chargePackageIsOrderedLikeAProduct() {
		TestSupport.login();
		ChargeListActivity c = Robolectric.setupActivity(ChargeListActivity.class);
		ListView l = list(c, 3);
		// Position 2 is the second of the three packages, priced 100.0.
		l.performItemClick(null, 2, l.getAdapter().getItemId(2));
		Intent i = next(c);
		assertEquals(OrderActivity.class.getName(), i.getComponent().getClassName());
		final OrderActivity a = Robolectric.buildActivity(OrderActivity.class, i).setup().get();
		assertEquals("套餐2", text(a, R.id.TextView_name));
		assertEquals("￥100.0", text(a, R.id.TextView_dpri));
		TestSupport.waitFor(() -> text(a, R.id.address_contactInfo).contains("建国路88号"));
		a.findViewById(R.id.Btn_submit).performClick();
		// A package goes through the normal order form, and its price becomes the amount to pay.
		assertEquals("100.0", next(a).getStringExtra("KEY_PAY_MONEY"));
	}

	/** 积分商城's search for 积分 (保温杯 300, 电饭煲 5000), the row's detail, its buy button. */
	static SubmitScoreBuyActivity scoreBuy(int row, String score) {
		TestSupport.login();
		// Searches category 2 for 积分; row 1 costs 300 points and row 2 costs 5000.
		SearchActivity search = BrowseTest.search(BrowseTest.category(2), "积分");
		ListView l = list(search, 2);
		shadowOf(l).performItemClick(row);
		final Pro2ShopDetailActivity d = Robolectric.buildActivity(Pro2ShopDetailActivity.class, next(search)).setup().get();
		// The buy button is only pressed once the detail reply has filled the location field.
		TestSupport.waitFor(() -> d.findViewById(R.id.TextView_item_locationCon) != null && ((TextView) d.findViewById(R.id.TextView_item_locationCon)).length() > 0);
		d.findViewById(R.id.Btn_buyNow).performClick();
		Intent i = next(d);
		assertEquals(score, i.getStringExtra(SubmitScoreBuyActivity.KEY_PRO_PRI));
		final SubmitScoreBuyActivity a = Robolectric.buildActivity(SubmitScoreBuyActivity.class, i).setup().get();
		assertEquals(score + "积分", text(a, R.id.TextView_score));
		// The redeem form loads the default address asynchronously into its recipient field.
		TestSupport.waitFor(() -> "张三".equals(text(a, R.id.Et_rec)));
		return a;
	}

	@Test
	public void redeemedProductIsListedAndOpensItsOrder() {
		SubmitScoreBuyActivity a = scoreBuy(1, "300");
		assertEquals("13800000000", text(a, R.id.Et_phone));
		// Clearing the recipient makes the submit show an alert instead of sending.
		a.findViewById(R.id.Btn_del_rec).performClick();
		a.findViewById(R.id.Btn_submit).performClick();
		assertEquals("请填写收件人！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView_dialog_msg)).getText());
		((TextView) a.findViewById(R.id.Et_rec)).setText("张三");
		a.findViewById(R.id.Btn_submit).performClick();
		Intent i = next(a);
		// Redeeming opens the redeemed list, and the toast shows the points spent.
		assertEquals("兑换成功，消耗300积分", ShadowToast.getTextOfLatestToast());
		MyBuyActivity b = Robolectric.buildActivity(MyBuyActivity.class, i).setup().get();
		ListView l = list(b, 1);
		ViewGroup row = (ViewGroup) l.getAdapter().getView(1, null, l);
		assertEquals("保温杯", ((TextView) row.findViewById(R.id.TextView_item_title)).getText().toString());
		// Position 1 is the first redeemed item; tapping it opens that order's detail by id.
		l.performItemClick(row, 1, l.getAdapter().getItemId(1));
		Intent d = next(b);
		assertEquals(MyNewOrderDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals(String.valueOf(((OrderBean) l.getItemAtPosition(1)).getId()), d.getStringExtra(MyNewOrderDetailActivity.KEY_ID));
	}

	@Test
	public void redeemingWithTooFewPointsIsRefused() {
		SubmitScoreBuyActivity a = scoreBuy(2, "5000");
		a.findViewById(R.id.Btn_submit).performClick();
		// With too few points the server refuses, and no screen is started.
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("积分不足"));
		assertNull(shadowOf(a).getNextStartedActivity());
		MyBuyActivity b = Robolectric.setupActivity(MyBuyActivity.class);
		ListView l = (ListView) b.findViewById(R.id.xlistview);
		// With nothing redeemed, position 1 is the empty placeholder, and tapping it starts
		// nothing.
		l.performItemClick(null, 1, l.getAdapter().getItemId(1)); // the empty row
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void enjoyTabAsksLoginThenShowsBalanceAndOpensDetail() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		m.findViewById(R.id.Main_tab_enjoy).performClick();
		// Idling the main looper lets the tab switch finish, so the Enjoy page exists as child 1
		// of the content view.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ViewGroup enjoy = (ViewGroup) ((ViewGroup) m.findViewById(R.id.Main_content)).getChildAt(1);
		enjoy.findViewById(R.id.Btn_goodLuck).performClick();
		// Without a login, the lucky-draw button leads to the login screen.
		assertEquals(UserLoginActivity.class.getName(), next(m).getComponent().getClassName());
		TestSupport.login();
		// Resuming after logging in makes the tab reload, and the balance (88.5) then appears.
		c.pause().resume();
		TestSupport.waitFor(() -> "88.5".equals(((TextView) enjoy.findViewById(R.id.Nav_txt)).getText().toString()));
		enjoy.findViewById(R.id.Btn_enjoySgh).performClick();
		Intent i = next(m);
		// The button opens the detail screen with type 2.
		assertEquals(2, i.getIntExtra("KEY_TYPE", 0));
		EnjoyDetail4SQKActivity d = Robolectric.buildActivity(EnjoyDetail4SQKActivity.class, i).setup().get();
		assertEquals("享SGH", text(d, R.id.Nav_title));
	}
}

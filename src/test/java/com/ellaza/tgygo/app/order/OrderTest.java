/*
 * Drives single-product orders, cart orders and payment through their screens against the test
 * server, and checks stored results by querying the server directly through `get`. `order()` opens
 * the order form for product 2 at 6.8. `pay()` submits that form once to the default address and
 * returns the payment screen with the new order id in its intent. Order state "0" means unpaid and
 * "1" means paid or left for offline payment, as the payment tests show.
 */
package com.ellaza.tgygo.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.MyAddressActivity;
import com.ellaza.tgygo.app.activity.MyNewOrderActivity;
import com.ellaza.tgygo.app.activity.OrderActivity;
import com.ellaza.tgygo.app.activity.PayOrderActivity;
import com.ellaza.tgygo.app.activity.SubmitNewOrderActivity;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.stub.ShopServer;
import com.ellaza.tgygo.app.util.LocalDataPreferenceUtil;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;

/** Ordering one product or the cart, and paying the order, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The next screen the activity starts, once its answer has arrived. */
	static Intent next(final Activity a) {
		// Peeking first leaves the intent in place until it exists, so an async submit that has
		// not answered yet is not read as null.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** A server answer for the demo user, read as the app reads it. */
	static JSONObject get(String action, String params) throws Exception {
		// Sends the same query the app sends for user 1, which lets a test seed or inspect server
		// data without a screen.
		InputStream in = new URL("https://shop.example/app/reqData?acode=1&uid=1&action=" + action + "&" + params).openStream();
		JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		return json;
	}

	static String orderState(int id) throws Exception {
		return get("viewOrder", "id=" + id).getJSONObject("data").getString("ordSta");
	}

	/** OrderActivity for 夹心饼干 (6.8), as the product detail's buy button opens it. */
	static OrderActivity order() {
		// These extras are the ones the product detail's buy button sets; quantity starts at 1.
		Intent i = AppIntent.getOrderActivity(ctx());
		i.putExtra(OrderActivity.KEY_NAME, "夹心饼干");
		i.putExtra(OrderActivity.KEY_ID, 2);
		i.putExtra(OrderActivity.KEY_DPRI, 6.8f);
		return Robolectric.buildActivity(OrderActivity.class, i).setup().get();
	}

	/** Orders one 夹心饼干 to the default address and opens the payment screen it leads to. */
	static PayOrderActivity pay() {
		TestSupport.login();
		final OrderActivity a = order();
		// Submitting needs the default address, which arrives asynchronously.
		TestSupport.waitFor(() -> text(a, R.id.address_contactInfo).contains("建国路88号"));
		a.findViewById(R.id.Btn_submit).performClick();
		return Robolectric.buildActivity(PayOrderActivity.class, next(a)).setup().get();
	}

	@Test
	public void loggedInOrderToChosenAddressOpensPayment() throws Exception {
		get("addressSave", "userName=" + URLEncoder.encode("李四", "UTF-8") + "&cellPhone=13911112222&address=" + URLEncoder.encode("上海市浦东新区1号", "UTF-8"));
		TestSupport.login();
		final OrderActivity a = order();
		a.findViewById(R.id.address_login).performClick();
		Intent req = shadowOf(a).getNextStartedActivity();
		final MyAddressActivity addr = Robolectric.buildActivity(MyAddressActivity.class, req).setup().get();
		final ListView list = (ListView) addr.findViewById(R.id.xlistview);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		TestSupport.waitFor(() -> rows.getCount() == 2);
		rows.getView(1, null, list).performClick();
		// The picker's result is handed back by hand, because Robolectric does not deliver it
		// between separately built activities.
		shadowOf(a).receiveResult(req, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		assertTrue(text(a, R.id.address_contactInfo).startsWith("李四  13911112222"));
		a.findViewById(R.id.Btn_add).performClick();
		// The plus button doubles the quantity: 2×6.8 = 13.6.
		assertEquals("￥13.6", text(a, R.id.TextView_tpri));
		type(a, R.id.Et_remark, "请放门口");
		a.findViewById(R.id.Btn_submit).performClick();
		Intent pay = next(a);
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("13.6", pay.getStringExtra(PayOrderActivity.KEY_PAY_MONEY));
		// Extra value 2 marks the order as coming from this single-product form.
		assertEquals(2, pay.getIntExtra(PayOrderActivity.KEY_IS_TG, 0));
		PayOrderActivity p = Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
		assertEquals("实付款    ￥13.6", text(p, R.id.total_submit));
		JSONObject o = get("viewOrder", "id=" + pay.getIntExtra(PayOrderActivity.KEY_ORDER_ID, 0)).getJSONObject("data");
		// The stored order carries the chosen address, not the default one.
		assertEquals("上海市浦东新区1号", o.getString("adress"));
	}

	@Test
	public void loggedOutOrderLogsInWithSmsCode() {
		final OrderActivity a = order();
		type(a, R.id.EditText_phone, "13912345678");
		a.findViewById(R.id.Btn_acode).performClick();
		TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.Et_rec, "王五");
		type(a, R.id.Et_phone, "13966667777");
		type(a, R.id.Et_addr, "上海市徐汇区2号");
		// The first code typed is always different from the code that was sent, which forces the
		// wrong-code path.
		type(a, R.id.EditText_acode, "000000".equals(ShopServer.lastSms("13912345678")) ? "111111" : "000000");
		a.findViewById(R.id.Btn_submit).performClick();
		TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a wrong code, the order overlay stays hidden and nothing is submitted.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.dialog_order_view).getVisibility());
		type(a, R.id.EditText_acode, ShopServer.lastSms("13912345678"));
		a.findViewById(R.id.Btn_submit).performClick();
		Intent pay = next(a);
		assertEquals("6.8", pay.getStringExtra(PayOrderActivity.KEY_PAY_MONEY));
		assertEquals("13966667777", pay.getStringExtra("KEY_REC_PHONE"));
		assertEquals(MyApp.uid, SharedPreferencesUtil.read(a, "UID"));
		assertTrue(MyApp.uid != null);
		// Logging in by SMS code stores the user id but no password.
		assertNull(SharedPreferencesUtil.read(a, "PWD"));
	}

	static SubmitNewOrderActivity cart() {
		TestSupport.login();
		// Two lines: 6.8×1 without a spec and 9.0×1 with spec 102, which gives 15.8.
		LocalDataPreferenceUtil.write(ctx(), "CART_INFO", "[{\"pid\":2,\"title\":\"夹心饼干\",\"num\":1,\"price\":\"6.8\"},"
				+ "{\"pid\":1,\"title\":\"苏打饼干\",\"num\":1,\"price\":\"9.0\",\"typeId\":\"102\",\"stitle\":\"芝麻味\"}]", "cart.cfg");
		return Robolectric.buildActivity(SubmitNewOrderActivity.class, AppIntent.getSubmitNewOrderActivity(ctx())).setup().get();
	}

	@Test
	public void cartOrderWithChangedAmountsOpensPayment() {
		final SubmitNewOrderActivity a = cart();
		TestSupport.waitFor(() -> text(a, R.id.SubOrder_address).contains("建国路88号"));
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.order_container);
		rows.getChildAt(0).findViewById(R.id.cart_high_btn).performClick();
		// Raising the first line to 2 gives 2×6.8 + 9.0 = 22.6.
		assertEquals("实付款      ￥22.6", text(a, R.id.total_submit));
		rows.getChildAt(2).findViewById(R.id.cart_low_btn).performClick();
		assertEquals(1, rows.getChildCount());
		// Removing the 9.0 line leaves 2×6.8 = 13.6, and the amount change is written back to the
		// shared cart.
		assertEquals("￥13.6", text(a, R.id.total_pro_submit));
		a.findViewById(R.id.Btn_submit).performClick();
		Intent pay = next(a);
		assertEquals("13.6", pay.getStringExtra(PayOrderActivity.KEY_PAY_MONEY));
		assertEquals(2, MyApp.cartInfo.get(0).getNum());
	}

	@Test
	public void cartOrderWithoutAddressAlerts() throws Exception {
		get("addressDel", "aid=1");
		final SubmitNewOrderActivity a = cart();
		TestSupport.waitFor(() -> "请选择地址".equals(text(a, R.id.SubOrder_address)));
		a.findViewById(R.id.Btn_submit).performClick();
		assertEquals("请选择地址！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView_dialog_msg)).getText());
		// The alert blocks navigation; no next screen is started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void payNeedsAMethod() {
		PayOrderActivity p = pay();
		p.findViewById(R.id.Btn_submit).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payOfflineLeavesOrderToSend() throws Exception {
		PayOrderActivity p = pay();
		p.findViewById(R.id.Btn_ol).performClick();
		p.findViewById(R.id.Btn_submit).performClick();
		// Paying offline needs no confirmation: it opens the order list, finishes, and moves the
		// order to state 1.
		assertEquals(MyNewOrderActivity.class.getName(), next(p).getComponent().getClassName());
		assertTrue(p.isFinishing());
		assertEquals("1", orderState(p.getIntent().getIntExtra(PayOrderActivity.KEY_ORDER_ID, 0)));
	}

	@Test
	public void alipayUnpaidReportsFailureThenPaidOpensOrders() throws Exception {
		final PayOrderActivity p = pay();
		int id = p.getIntent().getIntExtra(PayOrderActivity.KEY_ORDER_ID, 0);
		p.findViewById(R.id.Btn_zfb).performClick();
		p.findViewById(R.id.Btn_submit).performClick();
		// Before Alipay is called, a toast shows the order id, the amount and the current state.
		TestSupport.waitFor(() -> ShadowToast.showedToast("orderId:" + id + " zpri:6.8 stat:0"));
		// The default PayTask result is not a success, so the order stays unpaid and the screen
		// stays open.
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("支付未完成"));
		assertEquals("0", orderState(id));
		assertTrue(!p.isFinishing());
		// Status 9000 is what the code treats as paid; the next submit then moves the order to
		// state 1.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		p.findViewById(R.id.Btn_submit).performClick();
		assertEquals(MyNewOrderActivity.class.getName(), next(p).getComponent().getClassName());
		assertEquals("1", orderState(id));
	}

	@Test
	public void wechatPayWithoutWechatInstalled() throws Exception {
		PayOrderActivity p = pay();
		p.findViewById(R.id.Btn_wx).performClick();
		p.findViewById(R.id.Btn_submit).performClick();
		// WeChat pay without WeChat installed stops with a toast and leaves the order unpaid.
		TestSupport.waitFor(() -> ShadowToast.showedToast("没有安装微信"));
		assertEquals("0", orderState(p.getIntent().getIntExtra(PayOrderActivity.KEY_ORDER_ID, 0)));
	}
}

/*
 * Drives the address book screens against the test server as a logged-in user, starting from one
 * seeded address. The helpers read the list through its wrapped adapter, so row positions count
 * data rows only and ignore any header views. Every list check polls, because rows arrive from an
 * asynchronous reply. Each `pause().resume()` on the list's controller makes it reload from the
 * server, which shows that a change was stored and not only drawn.
 */
package com.ellaza.tgygo.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.EditAddressActivity;
import com.ellaza.tgygo.app.activity.MyAddressActivity;
import com.ellaza.tgygo.app.activity.OrderActivity;
import com.ellaza.tgygo.app.constants.AppIntent;

/** The address book: list, add, edit, delete, and picking one for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * Each test needs the server running and a logged-in user before any screen is built.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
	}

	static ListAdapter rows(Activity a) {
		ListAdapter ad = ((ListView) a.findViewById(R.id.xlistview)).getAdapter();
		// Unwrapping the header adapter means position 0 is the first address, not the list
		// header.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	static View row(Activity a, int pos) {
		// The view is built fresh from the adapter rather than taken from the screen, so it works
		// even for rows that are scrolled out of sight; its click listeners come from the
		// adapter's binding.
		return rows(a).getView(pos, null, (ListView) a.findViewById(R.id.xlistview));
	}

	static void waitRows(final Activity a, final int n) {
		// Polls until the list holds exactly n rows, so a reply that arrives late does not fail
		// the check.
		TestSupport.waitFor(() -> rows(a).getCount() == n);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void addEditAndDeleteAddresses() {
		ActivityController<MyAddressActivity> c = Robolectric.buildActivity(MyAddressActivity.class,
				AppIntent.getMyAddressActivity(RuntimeEnvironment.getApplication())).setup();
		MyAddressActivity a = c.get();
		// The account starts with one saved address.
		waitRows(a, 1);

		a.findViewById(R.id.address_new).performClick();
		final EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// Saving an empty form checks the fields in order: recipient, then phone, then address,
		// each with its own toast.
		e.findViewById(R.id.Btn_save).performClick();
		assertEquals("请填写收件人！", ShadowToast.getTextOfLatestToast());
		type(e, R.id.EditText_name, "李四");
		// Seven digits are rejected as a phone number; the eleven-digit value two steps below
		// passes.
		type(e, R.id.EditText_phone, "1390000");
		e.findViewById(R.id.Btn_save).performClick();
		assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
		type(e, R.id.EditText_phone, "13900000000");
		e.findViewById(R.id.Btn_save).performClick();
		assertEquals("请填写收货地址！", ShadowToast.getTextOfLatestToast());
		type(e, R.id.EditText_address, "上海市1号");
		e.findViewById(R.id.Btn_save).performClick();
		TestSupport.waitFor(() -> e.isFinishing());
		// Resuming the list reloads it; the new address becomes row 1, after the seeded one.
		c.pause().resume();
		waitRows(a, 2);

		row(a, 1).findViewById(R.id.Btn_edit).performClick();
		final EditAddressActivity e2 = Robolectric.buildActivity(EditAddressActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		final TextView addr = (TextView) e2.findViewById(R.id.EditText_address);
		// The edit form fills itself from an asynchronous reply, so the test waits for the old
		// address before it overwrites the field.
		TestSupport.waitFor(() -> "上海市1号".equals(addr.getText().toString()));
		assertEquals("李四", ((TextView) e2.findViewById(R.id.EditText_name)).getText().toString());
		addr.setText("上海市2号");
		e2.findViewById(R.id.Btn_save).performClick();
		TestSupport.waitFor(() -> e2.isFinishing());
		c.pause().resume();
		TestSupport.waitFor(() -> rows(a).getCount() == 2 && "上海市2号".equals(((TextView) row(a, 1).findViewById(R.id.TextView_address)).getText().toString()));

		row(a, 1).findViewById(R.id.Btn_del).performClick();
		// Deleting needs a second tap on the confirm dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.Btn_dialog_submit).performClick();
		waitRows(a, 1);
		c.pause().resume();
		// Reloading still shows one row, so the delete reached the server.
		waitRows(a, 1);
	}

	@Test
	public void pickAddressForOrder() {
		Intent in = AppIntent.getMyAddressActivity(RuntimeEnvironment.getApplication());
		// Action 1 opens the list as a picker: tapping a row finishes the screen with that address
		// as its result instead of editing it.
		in.putExtra("KEY_ACTION", 1);
		MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class, in).setup().get();
		waitRows(a, 1);
		row(a, 0).performClick();
		assertTrue(a.isFinishing());
		Intent res = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("张三", res.getStringExtra(OrderActivity.KEY_CONTACTOR));
		assertEquals("13800000000", res.getStringExtra(OrderActivity.KEY_CONTACTOR_PHONE));
		assertEquals("北京市朝阳区建国路88号1单元101", res.getStringExtra(OrderActivity.KEY_CONTACTOR_ADDRESS));
	}
}

package com.ellaza.tgygo.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.MainActivity;
import com.ellaza.tgygo.app.activity.ShopCartActivity;
import com.ellaza.tgygo.app.activity.SubmitNewOrderActivity;
import com.ellaza.tgygo.app.activity.UserLoginActivity;
import com.ellaza.tgygo.app.util.LocalDataPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 购物车: 加减、清空、合计、结算 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	@Before
	public void seedCart() {
		// The cart is read from this stored value when the screen starts, so it has to be written
		// before the activity is built; no server is needed.
		LocalDataPreferenceUtil.write(RuntimeEnvironment.getApplication(), "CART_INFO",
				"[{\"pid\":1,\"title\":\"苏打饼干\",\"num\":2,\"price\":\"8.5\",\"typeId\":\"101\",\"stitle\":\"原味\"},"
						+ "{\"pid\":5,\"title\":\"橙汁\",\"num\":1,\"price\":\"5.5\",\"typeId\":\"-1\",\"stitle\":\"无规格\"}]",
				"cart.cfg");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 第 row 行的按钮 */
	private static void click(Activity a, int row, int id) {
		ListView lv = (ListView) a.findViewById(R.id.Cart_XListview);
		// A row's on-screen child index is shifted by the header views and by the first visible
		// position; for example, with one header and nothing scrolled, data row 1 is child 2.
		lv.getChildAt(lv.getHeaderViewsCount() + row - lv.getFirstVisiblePosition()).findViewById(id).performClick();
	}

	@Test
	public void plusMinusTotalsAndSubmit() {
		ShopCartActivity a = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		// More than two children means the header and both seeded lines have been laid out.
		TestSupport.waitFor(() -> ((ListView) a.findViewById(R.id.Cart_XListview)).getChildCount() > 2);
		assertEquals("￥22.5", text(a, R.id.Cart_payMoney));

		click(a, 0, R.id.cart_high_btn);
		// One more biscuit gives 3×8.5 + 5.5 = 31.
		assertEquals("￥31", text(a, R.id.Cart_payMoney));
		assertEquals(3, MyApp.cartInfo.get(0).getNum());
		// 数量为 1 时再减, 这一行就删掉
		click(a, 1, R.id.cart_low_btn);
		assertEquals(1, MyApp.cartInfo.size());
		// Only the 3×8.5 line is left, which gives 25.5.
		assertEquals("￥25.5", text(a, R.id.Cart_payMoney));

		a.findViewById(R.id.Cart_submitBtn).performClick();
		// Checking out while logged out leads to login; after logging in, the same button leads to
		// the order form.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestSupport.login();
		a.findViewById(R.id.Cart_submitBtn).performClick();
		assertEquals(SubmitNewOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The right navigation button clears the whole cart, which shows the empty view and sets
		// the cart to null.
		a.findViewById(R.id.Nav_Btn_right).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.cart_empty).getVisibility());
		assertNull(MyApp.cartInfo);
	}

	@Test
	public void cartTabUpdatesTheBadgeAndEmptiesOnLastMinus() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Index 2 opens the main screen on its cart tab, whose badge shows the total quantity 2 +
		// 1 = 3.
		i.putExtra(MainActivity.KEY_TOGGLE_TO, 2);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		TestSupport.waitFor(() -> ((ListView) a.findViewById(R.id.Cart_XListview)).getChildCount() > 2);
		assertEquals("3", text(a, R.id.Main_cart_num));

		click(a, 1, R.id.cart_high_btn);
		assertEquals("4", text(a, R.id.Main_cart_num));
		// The juice line now holds 2, so the total is 2×8.5 + 2×5.5 = 28.
		assertEquals("￥28", text(a, R.id.Cart_payMoney));
		// Two minuses take the juice line from 2 to 1 and then remove it; two more do the same to
		// the biscuit line, which empties the cart.
		click(a, 1, R.id.cart_low_btn);
		click(a, 1, R.id.cart_low_btn);
		click(a, 0, R.id.cart_low_btn);
		click(a, 0, R.id.cart_low_btn);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cart_empty).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.Main_cart_num).getVisibility());
		assertNull(MyApp.cartInfo);
	}
}

/*
 * Opens the supermarket product detail for a product id and waits until the server's answer shows
 * its title. Each test then drives one action from that screen: adding to the cart, choosing a
 * spec in the attributes screen, scrolling to the comment pictures, or buying now. All these
 * actions feed `MyApp.cartInfo` or the intent of the next screen. Product 1 defaults to spec 101
 * at 8.5, with a third spec at 9.0, while product 2 has no spec.
 */
package com.ellaza.tgygo.app.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.AttributesActivity;
import com.ellaza.tgygo.app.activity.OrderActivity;
import com.ellaza.tgygo.app.activity.ProShopMultiDetailActivity;
import com.ellaza.tgygo.app.activity.ShopCartActivity;
import com.ellaza.tgygo.app.bean.CartInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 超市商品详情: 加入购物车、选规格、立即购买 */
@RunWith(RobolectricTestRunner.class)
public class ProDetailTest {

	/**
	 * The screen under test; `open` replaces it, so helpers always read the most recently opened
	 * detail.
	 */
	private ProShopMultiDetailActivity a;

	@Before
	public void openDetail() {
		TestSupport.startServer();
		open(1, "苏打饼干");
	}

	/**
	 * The wait on the title guarantees the product reply has been bound before any field is read.
	 */
	private void open(int id, String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProShopMultiDetailActivity.class);
		i.putExtra("KEY_NAV_TITLE", "产品详情");
		i.putExtra("KEY_PRO_ID", id);
		a = Robolectric.buildActivity(ProShopMultiDetailActivity.class, i).setup().get();
		TestSupport.waitFor(() -> title.equals(text(R.id.TextView_item_title)));
	}

	private String text(int id) {
		View v = a.findViewById(id);
		// Returns null instead of failing while the view does not exist yet, so it is safe to call
		// inside polling waits.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	@Test
	public void addsToCartMergingTheSameProductAndSpec() {
		assertEquals("原味", text(R.id.TextView_row_value));
		assertEquals("￥8.5", text(R.id.TextView_item_fpri));
		a.findViewById(R.id.Btn_addCart).performClick();
		// A second add for the same product and spec merges into one line with count 2 rather than
		// adding a line.
		a.findViewById(R.id.Btn_addCart).performClick();
		assertEquals("2", text(R.id.Nav_Cart_Quantity));
		assertEquals(1, MyApp.cartInfo.size());
		CartInfoBean c = MyApp.cartInfo.get(0);
		assertEquals("101", c.getTypeId());
		assertEquals(2, c.getNum());
		assertEquals("8.5", c.getPrice());

		a.findViewById(R.id.Btn_toCart).performClick();
		assertEquals(ShopCartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void specChosenInAttributesComesBackAndAddsItsOwnRow() {
		a.findViewById(R.id.Btn_addCart).performClick();
		// The spec row opens the attributes screen with the current spec id pre-selected.
		a.findViewById(R.id.selected_con).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("101", next.getStringExtra(AttributesActivity.KEY_SELECTED));
		AttributesActivity attr = Robolectric.buildActivity(AttributesActivity.class, next).setup().get();
		final LinearLayout types = (LinearLayout) attr.findViewById(R.id.attribute_con);
		// Three children are the three specs of product 1; child 2 is the third.
		TestSupport.waitFor(() -> types.getChildCount() == 3);

		types.getChildAt(2).performClick();// 芝麻味
		// Choosing a spec updates the detail screen behind it, both its spec label and its price
		// (9.0).
		TestSupport.waitFor(() -> "芝麻味".equals(text(R.id.TextView_row_value)));
		assertEquals("￥9.0", text(R.id.TextView_item_fpri));

		attr.findViewById(R.id.attribute_high_btn).performClick();
		// After one plus, the amount is 2, and it is added as its own line because its spec id 102
		// differs from the existing 101 line; the badge becomes 1 + 2 = 3.
		attr.findViewById(R.id.attribute_addCart).performClick();
		assertEquals(2, MyApp.cartInfo.size());
		assertEquals("102", MyApp.cartInfo.get(1).getTypeId());
		assertEquals(2, MyApp.cartInfo.get(1).getNum());
		assertEquals("9.0", MyApp.cartInfo.get(1).getPrice());
		TestSupport.waitFor(() -> "3".equals(text(R.id.Nav_Cart_Quantity)));
	}

	@Test
	public void commentPicturesAreDrawnAtTheGridWidth() {
		final ListView l = (ListView) a.findViewById(R.id.xlistview);
		final View[] grid = new View[1];
		TestSupport.waitFor(() -> {
			// The list is scrolled to its end on every poll, because the comment rows only get
			// child views once they are on screen.
			l.setSelection(l.getCount() - 1); // the comments are below the fold
			for (int i = 0; i < l.getChildCount(); i++) {
				View g = l.getChildAt(i).findViewById(R.id.gridview);
				// Keeps the last shown grid found across all children and polls, so one found
				// earlier is not lost once it scrolls away.
				grid[0] = g != null && g.isShown() ? g : grid[0];
			}
			return grid[0] != null;
		});
		// The grid's measured width must equal the width set in its layout parameters.
		assertEquals(grid[0].getLayoutParams().width, grid[0].getWidth());
	}

	@Test
	public void buyNowOpensTheOrder() {
		a.findViewById(R.id.Btn_buyNow).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("KEY_ID", 0));
		assertEquals(8.5f, next.getFloatExtra("KEY_DPRI", 0), 0.001);
		assertEquals("101", next.getStringExtra("KEY_SPEC_ID"));
		// Buying now passes the product id, the unit price, the default spec and a supermarket
		// flag of 1 straight to the order screen, without touching the cart.
		assertEquals(1, next.getIntExtra("KEY_SUPER_MARCKET", 0));
	}

	/** 夹心饼干 has no spec object: buy-now passes an empty spec id, the spec row opens the attributes. */
	@Test
	public void productWithoutSpecBuysAndOpensAttributes() {
		open(2, "夹心饼干");
		assertEquals("无规格", text(R.id.TextView_row_value));
		a.findViewById(R.id.Btn_buyNow).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// With no spec, an empty string is passed rather than a missing extra.
		assertEquals("", order.getStringExtra("KEY_SPEC_ID"));

		a.findViewById(R.id.selected_con).performClick();
		Intent attr = shadowOf(a).getNextStartedActivity();
		assertEquals(AttributesActivity.class.getName(), attr.getComponent().getClassName());
		assertEquals("", attr.getStringExtra(AttributesActivity.KEY_SELECTED));
	}
}

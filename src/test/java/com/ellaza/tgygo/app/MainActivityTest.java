package com.ellaza.tgygo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ellaza.tgygo.app.activity.MainActivity;
import com.ellaza.tgygo.app.activity.SuperMarcketActivity;
import com.ellaza.tgygo.app.activity.UserLoginActivity;
import com.ellaza.tgygo.app.activity.MyNewOrderActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void startListsCategoriesAndSwitchesTabs() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView cates = (ListView) main.findViewById(R.id.Home_cate_list);
		TestSupport.waitFor(() -> cates.getAdapter().getCount() > 0);
		shadowOf(cates).performItemClick(0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SuperMarcketActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getIntExtra(SuperMarcketActivity.KEY_CATE_ID, 0) > 0);

		main.findViewById(R.id.Main_tab_mine).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		assertFalse(cates.isShown());
		main.findViewById(R.id.Mine_newOrder).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartBadgeAndToggleExtra() {
		TestSupport.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra(MainActivity.KEY_TOGGLE_TO, 3)).setup().get();
		assertTrue(main.findViewById(R.id.Main_tab_mine).isSelected());
		main.findViewById(R.id.Mine_newOrder).performClick();
		assertEquals(MyNewOrderActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		com.ellaza.tgygo.app.util.LocalDataPreferenceUtil.write(main, "CART_INFO",
				"[{\"pid\":1,\"num\":2,\"price\":\"3\"},{\"pid\":2,\"num\":1,\"price\":\"5\"}]", "cart.cfg");
		main.loadCartNum();
		TextView badge = (TextView) main.findViewById(R.id.Main_cart_num);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}
}

/*
 * Checks the Mine tab under Robolectric. After switching tabs, the home list is hidden and the tab
 * selected. A row that needs login opens UserLoginActivity while logged out, and the same row
 * opens MyNewOrderActivity once TestSupport.login has set the user.
 */
package com.ellaza.tgygo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ellaza.tgygo.app.activity.MainActivity;
import com.ellaza.tgygo.app.activity.MyNewOrderActivity;
import com.ellaza.tgygo.app.activity.UserLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void mineTabOpensItsRowsAfterLogin() {
		TestSupport.startServer();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View home = main.findViewById(R.id.Home_cate_list);
		main.findViewById(R.id.Main_tab_mine).performClick();
		// Commits the tab's fragment transaction now, so the Mine views exist before they are
		// looked up.
		main.getSupportFragmentManager().executePendingTransactions();
		assertFalse(home.isShown());
		assertTrue(main.findViewById(R.id.Main_tab_mine).isSelected());
		main.findViewById(R.id.Mine_newOrder).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		TestSupport.login();
		// No resume is needed, because onClick reads MyApp.uid at click time.
		// getNextStartedActivity removes the intent it returns, so the next call sees only this
		// new start.
		main.findViewById(R.id.Mine_newOrder).performClick();
		assertEquals(MyNewOrderActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Prints the first screen instead of asserting. It starts ShopServer and MainActivity, waits until
 * the category list has items, and then writes the navigation title, the four tab labels and every
 * category title to standard output.
 */
package com.ellaza.tgygo.app;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ellaza.tgygo.app.activity.MainActivity;
import com.ellaza.tgygo.app.bean.CateBean;

/**
 * Starts the app in its host (the API stand-in and MainActivity under Robolectric) and prints what the
 * first screen shows. Run: mvn -q test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		TestSupport.startServer();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView cates = (ListView) main.findViewById(R.id.Home_cate_list);
		// The categories come from an asynchronous request, so the main looper must run until the
		// adapter fills; reading earlier would print an empty list.
		TestSupport.waitFor(() -> cates.getAdapter().getCount() > 0);
		StringBuilder out = new StringBuilder("Title: ")
				.append(((TextView) main.findViewById(R.id.Nav_title)).getText()).append("\nTabs:");
		for (int id : new int[] { R.id.Main_tab_home, R.id.Main_tab_enjoy, R.id.Main_tab_cart, R.id.Main_tab_mine }) {
			out.append(" [").append(((TextView) main.findViewById(id)).getText()).append(']');
		}
		out.append("\nCategories:");
		for (int i = 0; i < cates.getAdapter().getCount(); i++) {
			out.append("\n  ").append(((CateBean) cates.getAdapter().getItem(i)).getTi());
		}
		System.out.println(out);
	}
}

package com.ellaza.tgygo.app.orders;
import android.view.LayoutInflater;
import com.ellaza.tgygo.app.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class ScratchTmp {
	@Test public void t() {
		android.app.Activity a = Robolectric.setupActivity(android.app.Activity.class);
		int[] ls = {R.layout.include_nav, R.layout.activity_my_new_order, R.layout.activity_new_order_detail, R.layout.activity_my_order, R.layout.activity_service_pub_comment, R.layout.view_order_item_new, R.layout.view_new_order_detail, R.layout.view_order_detail_item, R.layout.view_my_order_item, R.layout.view_order_comment_item, R.layout.view_agent_img_item, R.layout.view_comment_img_item};
		for (int l : ls) { System.out.println("L " + a.getResources().getResourceEntryName(l)); LayoutInflater.from(a).inflate(l, null); }
		System.out.println("toast"); android.widget.Toast.makeText(a, "x", 0).show();
		System.out.println("dlg"); new com.ellaza.tgygo.app.dialog.LoadingDialog(a).show();
		System.out.println("end");
	}
}

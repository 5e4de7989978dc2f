package com.ellaza.tgygo.app.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.OrderActivity;
import com.ellaza.tgygo.app.activity.Pro2ShopDetailActivity;
import com.ellaza.tgygo.app.activity.ScrollImgActivity;
import com.ellaza.tgygo.app.activity.ShopLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 商品详情: 商家、地图、拨号、图片、购买 */
@RunWith(RobolectricTestRunner.class)
public class Pro2ShopDetailTest {

	@Test
	public void sellerBlockOpensMapDialImagesAndOrder() {
		TestSupport.startServer();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Pro2ShopDetailActivity.class);
		i.putExtra("KEY_NAV_TITLE", "商品详情");
		i.putExtra("KEY_PRO_ID", 8);
		Pro2ShopDetailActivity a = Robolectric.buildActivity(Pro2ShopDetailActivity.class, i).setup().get();
		TestSupport.waitFor(() -> a.findViewById(R.id.TextView_item_locationCon) != null
				&& "鲜果蔬菜店".equals(((TextView) a.findViewById(R.id.TextView_item_locationCon)).getText().toString()));

		a.findViewById(R.id.Btn_item_location).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("鲜果蔬菜店\n北京市海淀区中关村大街27号", map.getStringExtra(ShopLocationActivity.KEY_BRAND));
		assertEquals("116.3162,39.9841", map.getStringExtra(ShopLocationActivity.KEY_LOCATION));

		a.findViewById(R.id.Btn_item_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62550002", dial.getDataString());

		GridView imgs = (GridView) a.findViewById(R.id.gridview_imgs);
		imgs.performItemClick(null, 1, 1);
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ScrollImgActivity.class.getName(), show.getComponent().getClassName());
		ScrollImgActivity s = Robolectric.buildActivity(ScrollImgActivity.class, show).setup().get();
		ViewPager pager = (ViewPager) s.findViewById(R.id.img_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		a.findViewById(R.id.Btn_buyNow).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(8, order.getIntExtra("KEY_ID", 0));
		assertEquals("", order.getStringExtra("KEY_SPEC_ID"));
	}
}

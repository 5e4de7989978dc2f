/*
 * Robolectric tests that browse from the home categories into product lists, search, product
 * detail and the seller map, with TestSupport.startServer run first. The helpers chain screens:
 * category opens a first-level category, search submits a keyword from its bar, openList starts a
 * product list directly, and next pops the launched intent, checks its class and sets that
 * activity up. Loads are awaited through TestSupport.waitFor; positions clicked on XListViews
 * count the header, so position 1 is data row 0.
 */
package com.ellaza.tgygo.app.shoplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.MainActivity;
import com.ellaza.tgygo.app.activity.OrderActivity;
import com.ellaza.tgygo.app.activity.Pro2ShopDetailActivity;
import com.ellaza.tgygo.app.activity.Pro2ShopMultiListActivity;
import com.ellaza.tgygo.app.activity.ProShopMultiDetailActivity;
import com.ellaza.tgygo.app.activity.ScrollImgActivity;
import com.ellaza.tgygo.app.activity.SearchActivity;
import com.ellaza.tgygo.app.activity.ShopLocationActivity;
import com.ellaza.tgygo.app.activity.SuperMarcketActivity;
import com.ellaza.tgygo.app.bean.ProductBean;
import com.ellaza.tgygo.app.util.ScreenUtil;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Rows of an XListView, without its header and footer. */
	private static int rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static int proId(ListView lv, int i) {
		return ((ProductBean) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i)).getId();
	}

	/** Starts the screen the activity asked for, checking its class. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Building with the recorded intent hands its extras to the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The home tab's first-level category at pos, opened. */
	public static SuperMarcketActivity category(int pos) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView cates = (ListView) main.findViewById(R.id.Home_cate_list);
		// The category at pos must be loaded before its row can be clicked.
		TestSupport.waitFor(() -> cates.getAdapter().getCount() > pos);
		shadowOf(cates).performItemClick(pos);
		return next(main, SuperMarcketActivity.class);
	}

	/** Searches con from the category's search bar. */
	public static SearchActivity search(SuperMarcketActivity sm, String con) {
		// The nav's right button opens the search bar before text is typed and submitted with
		// search_txt.
		sm.findViewById(R.id.Nav_Btn_right_1).performClick();
		((EditText) sm.findViewById(R.id.EditText_search_con)).setText(con);
		sm.findViewById(R.id.search_txt).performClick();
		return next(sm, SearchActivity.class);
	}

	/**
	 * Starts the product list straight from a category id and init value, skipping home and
	 * category screens.
	 */
	private static Pro2ShopMultiListActivity openList(int cateId, int init) {
		return Robolectric.buildActivity(Pro2ShopMultiListActivity.class, new Intent()
				.putExtra("KEY_CATE_ID", cateId).putExtra("KEY_CATE_INIT", init)).setup().get();
	}

	@Test
	public void categoriesToListSortAndPanel() {
		SuperMarcketActivity sm = category(0); // 超市
		final ListView subs = (ListView) sm.findViewById(R.id.xsubcatelistview);
		TestSupport.waitFor(() -> rows(subs) == 2);
		shadowOf(subs).performItemClick(1); // 零食 (row 0 is the header)

		Pro2ShopMultiListActivity list = next(sm, Pro2ShopMultiListActivity.class);
		final ListView pros = (ListView) list.findViewById(R.id.xlistview);
		// The first page holds five products, product 1 first before any sort.
		TestSupport.waitFor(() -> rows(pros) == 5);
		assertEquals(1, proId(pros, 0));
		list.findViewById(R.id.Btn_sort).performClick();
		shadowOf((ListView) list.findViewById(R.id.ListView_sort)).performItemClick(1); // 价格从低到高
		// Sort option 1 should put product 17 first and move product 1 to index 3.
		TestSupport.waitFor(() -> rows(pros) > 0 && proId(pros, 0) == 17);
		assertEquals("价格从低到高", ((TextView) list.findViewById(R.id.TextView_sort)).getText().toString());
		assertEquals(1, proId(pros, 3));

		// 二级 饮料 -> 三级 果汁
		list.findViewById(R.id.Btn_cate).performClick();
		// no second level chosen yet: the panel is as wide as the second-level column
		assertEquals(ScreenUtil.getScreenWidth(list) / 2, list.findViewById(R.id.ContanierInnerCate).getLayoutParams().width);
		final ListView second = (ListView) list.findViewById(R.id.ListView_cate);
		final ListView third = (ListView) list.findViewById(R.id.ListView_subcate);
		// loadCate chains loadSubCate of the current (none: only 全部)
		TestSupport.waitFor(() -> second.getAdapter().getCount() == 3 && third.getAdapter().getCount() == 1);
		shadowOf(second).performItemClick(2);
		TestSupport.waitFor(() -> third.getAdapter().getCount() == 3);
		assertTrue(second.getChildAt(2).isActivated()); // 饮料 stays highlighted once laid out
		shadowOf(third).performItemClick(1);
		// Choosing 果汁 reloads the list with two products, product 5 first, and names the category
		// in TextView_cate.
		TestSupport.waitFor(() -> rows(pros) == 2 && proId(pros, 0) == 5);
		assertEquals("果汁", ((TextView) list.findViewById(R.id.TextView_cate)).getText().toString());

		// Position 1 is data row 0, product 5, whose id reaches the detail as KEY_PRO_ID.
		shadowOf(pros).performItemClick(1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ProShopMultiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(5, detail.getIntExtra("KEY_PRO_ID", 0));
	}

	@Test
	public void loadMoreStopsAtTnum() {
		// 零食: 8 products, 5 a page
		Pro2ShopMultiListActivity list = openList(1, 11);
		final ListView pros = (ListView) list.findViewById(R.id.xlistview);
		TestSupport.waitFor(() -> rows(pros) == 5);
		// The footer belongs to the ListView, so its hint is found there and clicked like a
		// load-more button.
		View more = pros.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		TestSupport.waitFor(() -> rows(pros) == 8);
		// Once all 8 are loaded the hint hides, so no further page can be asked for.
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(17, proId(pros, 7));
	}

	@Test
	public void searchResultsAndLoadMore() {
		SuperMarcketActivity sm = category(0); // 超市
		// With the bar empty, search only toasts a request for a keyword.
		sm.findViewById(R.id.search_txt).performClick();
		assertEquals("抱歉，请输入检索关键字！", ShadowToast.getTextOfLatestToast());
		SearchActivity search = search(sm, "饼干"); // 6 products
		final ListView pros = (ListView) search.findViewById(R.id.xlistview);
		TestSupport.waitFor(() -> rows(pros) == 5);
		View more = pros.findViewById(R.id.xlistview_footer_hint_textview);
		more.performClick();
		TestSupport.waitFor(() -> rows(pros) == 6);
		assertEquals(View.GONE, more.getVisibility());

		// Position 6 skips the header: data row 5, the sixth result, product 17.
		shadowOf(pros).performItemClick(6);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ProShopMultiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(17, detail.getIntExtra("KEY_PRO_ID", 0));
	}

	/** 生鲜's search opens the detail with the seller: map, dial, images, buy. */
	@Test
	public void freshSearchOpensSellerDetail() {
		SearchActivity search = search(category(1), "苹果"); // 红富士苹果 only: 苹果汁 is in 超市
		final ListView pros = (ListView) search.findViewById(R.id.xlistview);
		TestSupport.waitFor(() -> rows(pros) == 1);
		shadowOf(pros).performItemClick(1);
		Pro2ShopDetailActivity a = next(search, Pro2ShopDetailActivity.class);
		// The location view may be missing until the detail has loaded, hence the null check
		// before reading it.
		TestSupport.waitFor(() -> a.findViewById(R.id.TextView_item_locationCon) != null
				&& "鲜果蔬菜店".equals(((TextView) a.findViewById(R.id.TextView_item_locationCon)).getText().toString()));

		a.findViewById(R.id.Btn_item_location).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("鲜果蔬菜店", map.getStringExtra(ShopLocationActivity.KEY_NAV_TITLE));
		assertEquals("鲜果蔬菜店\n北京市海淀区中关村大街27号", map.getStringExtra(ShopLocationActivity.KEY_BRAND));
		// KEY_LOCATION carries longitude first, while the marker and geo: checks below use
		// latitude first.
		assertEquals("116.3162,39.9841", map.getStringExtra(ShopLocationActivity.KEY_LOCATION));

		a.findViewById(R.id.Btn_item_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// ACTION_DIAL only fills in the dialer and needs no call permission.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62550002", dial.getDataString());

		GridView imgs = (GridView) a.findViewById(R.id.gridview_imgs);
		// Image position 1 opens the pager on the same image among the three.
		imgs.performItemClick(null, 1, 1);
		ScrollImgActivity s = next(a, ScrollImgActivity.class);
		ViewPager pager = (ViewPager) s.findViewById(R.id.img_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		a.findViewById(R.id.Btn_buyNow).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(8, order.getIntExtra("KEY_ID", 0));
		// Buying without choosing a spec sends product 8 and an empty spec id.
		assertEquals("", order.getStringExtra("KEY_SPEC_ID"));
	}

	@Test
	public void distanceOpensMapWithMarkerInfoWindowAndRoute() {
		Pro2ShopMultiListActivity list = openList(1, 11);
		final ListView pros = (ListView) list.findViewById(R.id.xlistview);
		TestSupport.waitFor(() -> rows(pros) == 5);
		ListAdapter ad = ((HeaderViewListAdapter) pros.getAdapter()).getWrappedAdapter();
		View row = ad.getView(0, null, pros);
		// The distance text of a row with a seller location opens that seller's map.
		row.findViewById(R.id.TextView_item_time).performClick();
		ShopLocationActivity map = next(list, ShopLocationActivity.class);
		// the row recycled for a product without a seller location keeps neither distance nor click
		((ProductBean) ad.getItem(1)).setSellerLongAlt(null);
		// Reusing row as convertView checks that getView clears text and listener; a leftover
		// listener would start the map again and fail assertNull.
		TextView dist = (TextView) ad.getView(1, row, pros).findViewById(R.id.TextView_item_time);
		assertEquals("", dist.getText().toString());
		dist.performClick();
		assertNull(shadowOf(list).getNextStartedActivity());

		BaiduMap bm = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// One marker, for the seller of row 0.
		assertEquals(1, bm.getOverlays().size());
		Marker marker = bm.getOverlays().get(0);
		assertEquals(39.9087, marker.getPosition().latitude, 1e-6);
		assertEquals(116.4806, marker.getPosition().longitude, 1e-6);
		// Nothing taps the stub map, so the listener the screen registered is called directly.
		bm.getOnMarkerClickListener().onMarkerClick(marker);
		TextView info = (TextView) bm.getInfoWindow().getView();
		assertEquals("便民超市\n北京市朝阳区建国路88号", info.getText().toString());
		info.performClick();
		assertNull(bm.getInfoWindow());

		map.findViewById(R.id.map_open).performClick();
		assertEquals("geo:39.9087,116.4806", shadowOf(map).getNextStartedActivity().getDataString());
		// Without the Baidu Map package only a toast appears; a launch here would be the intent
		// read after installing.
		map.findViewById(R.id.Nav_Btn_right_1).performClick();
		assertEquals("没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		// ShadowPackageManager makes the package look installed for the second click.
		shadowOf(map.getPackageManager()).installPackage(baidu);
		map.findViewById(R.id.Nav_Btn_right_1).performClick();
		Intent bd = shadowOf(map).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", bd.getPackage());
		assertTrue(bd.getDataString().startsWith("bdapp://map/marker?location=39.9087,116.4806&"));
	}
}

/*
 * Image viewer that pages through the list passed as a serializable extra, with one ImageView per
 * page loaded by ImageLoader, and opens at the position given by KEY_IMG_POS.
 */
package com.ellaza.tgygo.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.ImgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片浏览：左右翻页
 */
public class ScrollImgActivity extends BaseActivity {

	private List<ImgBean> imgs;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scroll_img);
		initNav(getIntent().getStringExtra("KEY_IMG_TITLE"), 0, 0);
		// Set before the adapter is attached, because getCount reads it.
		imgs = (List<ImgBean>) getIntent().getSerializableExtra("KEY_IMG_ITEMS");
		ViewPager pager = (ViewPager) findViewById(R.id.img_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				// Each page object is the ImageView itself, so an identity check matches a view to
				// its page.
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(ScrollImgActivity.this);
				ImageLoader.getInstance().displayImage(imgs.get(position).getImg(), img);
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object o) {
				// Removes the page view so the pager can drop pages that are far from the current
				// one.
				container.removeView((View) o);
			}
		});
		// Called after setAdapter, so the position is checked against the loaded page count.
		pager.setCurrentItem(getIntent().getIntExtra("KEY_IMG_POS", 0));
	}
}

/*
 * Product detail screen that adds seller information, built on ProDetailBaseActivity's hooks. It
 * supplies its own layout, wires the buy button, and installs a Pro2ShopDetailAdapter whose
 * callbacks open the seller map, the dialer or the image viewer. When the intent sets
 * KEY_SCORE_BUY, the buy button leads to score-exchange checkout; otherwise it leads to the normal
 * order screen.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.Pro2ShopDetailAdapter;
import com.ellaza.tgygo.app.bean.CommentImageBean;
import com.ellaza.tgygo.app.bean.ImgBean;
import com.ellaza.tgygo.app.bean.ProductDetailBean;
import com.ellaza.tgygo.app.constants.AppIntent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情（带商家信息）
 */
public class Pro2ShopDetailActivity extends ProDetailBaseActivity {

	/** 积分兑购详情: 购买按钮进入积分兑购 */
	public static final String KEY_SCORE_BUY = "KEY_SCORE_BUY";

	@Override
	protected void initContentView() {
		// The base version does nothing. The layout must be set here because the base calls
		// initViews, which looks up the list, right after this.
		super.initContentView();
		setContentView(R.layout.activity_pro2_shop_detail);
	}

	@Override
	protected void initViews() {
		// super finds and configures the list, so it runs before this screen's own views are
		// wired.
		super.initViews();
		findViewById(R.id.Btn_buyNow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// proDetailData is null until the detail reply arrives, so taps before then do
				// nothing.
				if (proDetailData != null && getIntent().getBooleanExtra(KEY_SCORE_BUY, false)) {
					Intent intent = new Intent(Pro2ShopDetailActivity.this, SubmitScoreBuyActivity.class);
					intent.putExtra(SubmitScoreBuyActivity.KEY_PRO_ID, proDetailData.getId());
					intent.putExtra(SubmitScoreBuyActivity.KEY_PRO_TI, proDetailData.getTi());
					// The score price is passed as a string under KEY_PRO_PRI.
					intent.putExtra(SubmitScoreBuyActivity.KEY_PRO_PRI, String.valueOf(proDetailData.getScore()));
					intent.putExtra(SubmitScoreBuyActivity.KEY_PRO_IMGURL, proDetailData.getImg());
					intent.putExtra(SubmitScoreBuyActivity.KEY_PRO_TG_TYPE, proDetailData.getTgStat());
					startActivity(intent);
				} else if (proDetailData != null) {
					Intent intent = AppIntent.getOrderActivity(Pro2ShopDetailActivity.this);
					intent.putExtra("KEY_NAME", proDetailData.getTi());// 名称
					intent.putExtra("KEY_ID", proDetailData.getId());// 商品ID
					intent.putExtra("KEY_DPRI", Float.valueOf(proDetailData.getFpri()));// 单品原价或折扣价
					// 无规格时传空串
					intent.putExtra("KEY_SPEC_ID", proDetailData.getSpecObject() == null ? "" : proDetailData.getSpecObject().getSpsecId());
					// KEY_PAY_ACTION carries the product's tgStat, the same value the score path
					// sends as KEY_PRO_TG_TYPE.
					intent.putExtra("KEY_PAY_ACTION", proDetailData.getTgStat());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initAdapter() {
		super.initAdapter();
		// Created after super. It shares commentData with the base, so comments that loadComments
		// appends show up in this adapter.
		mAdapter = new Pro2ShopDetailAdapter(mContext, commentData);
		((Pro2ShopDetailAdapter) mAdapter).setOnPro2ShopDetailListener(new Pro2ShopDetailAdapter.OnPro2ShopDetailListener() {

			@Override
			public void onOpenMap() {
				ProductDetailBean.SellerInfo info = proDetailData.getSellerInfo();
				Intent i = AppIntent.getShopLocationActivity(Pro2ShopDetailActivity.this);
				i.putExtra(ShopLocationActivity.KEY_NAV_TITLE, info.getSellerName());
				// The brand label has two lines: the seller name, then the address.
				i.putExtra(ShopLocationActivity.KEY_BRAND, info.getSellerName() + "\n" + info.getSellerAddr());
				i.putExtra(ShopLocationActivity.KEY_LOCATION, info.getLatLon());
				startActivity(i);
			}

			@Override
			public void onDialPhone() {
				// 拨号界面
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + proDetailData.getSellerInfo().getSellerPbone())));
			}

			@Override
			public void onImgClick(int i) {
				showImgs(i, proDetailData.getItems(), proDetailData.getTi());
			}

			@Override
			public void onImageClick(int which, int position) {
				// Comment images are copied into ImgBean objects, so the viewer gets the same list
				// type as product images; the title is left empty.
				List<ImgBean> imgList = new ArrayList<ImgBean>();
				for (CommentImageBean commentImage : commentData.get(position).getImgItems()) {
					ImgBean img = new ImgBean();
					img.setImg(commentImage.getImg());
					imgList.add(img);
				}
				showImgs(which, imgList, "");
			}
		});
	}

	/** 跳到图片浏览 */
	private void showImgs(int pos, List<ImgBean> items, String title) {
		// The list is put into the intent as a Serializable, so the list passed in must be
		// serializable. ScrollImgActivity reads it back by KEY_IMG_ITEMS and opens at KEY_IMG_POS.
		Intent i = AppIntent.getScrollImgActivity(this);
		i.putExtra("KEY_IMG_POS", pos);// 图片位置
		i.putExtra("KEY_IMG_ITEMS", (Serializable) items);
		i.putExtra("KEY_IMG_TITLE", title);
		startActivity(i);
	}
}

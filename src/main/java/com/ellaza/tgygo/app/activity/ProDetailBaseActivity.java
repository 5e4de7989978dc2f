/*
 * Template for product detail screens. onCreate calls the overridable steps initContentView,
 * initNavView, initViews and initAdapter in that order, binds mAdapter to the list, then fetches
 * the product by KEY_PRO_ID. Comments are requested only after a successful detail reply, so the
 * adapter has the product before any comments reach the shared commentData list.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Context;
import android.os.Bundle;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.ProDetailBaseAdapter;
import com.ellaza.tgygo.app.bean.CommentBean;
import com.ellaza.tgygo.app.bean.ProductDetailBean;
import com.ellaza.tgygo.app.constants.AppInterface;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情的父类：先查商品详情，再查评论，交给 mAdapter 显示
 */
public class ProDetailBaseActivity extends BaseActivity {

	protected Context mContext;
	protected int proId;
	/** 所选规格id */
	protected String proTypeId;
	protected ProductDetailBean proDetailData;
	protected List<CommentBean> commentData = new ArrayList<CommentBean>();
	protected ProDetailBaseAdapter mAdapter;
	private XListView xlistview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 0 when the extra is missing; the request is then sent with id 0.
		proId = getIntent().getIntExtra("KEY_PRO_ID", 0);
		// Subclasses must set a layout containing R.id.xlistview in initContentView and create
		// mAdapter in initAdapter, because both are used right after these calls.
		initContentView();
		initNavView();
		initViews();
		initAdapter();
		xlistview.setAdapter(mAdapter);
		loadDetail();
	}

	protected void initContentView() {
	}

	protected void initNavView() {
		initNav(getIntent().getStringExtra("KEY_NAV_TITLE"), 0, 0);
	}

	protected void initViews() {
		xlistview = (XListView) findViewById(R.id.xlistview);
		// Pull-to-refresh and load-more are both turned off, so the list is one fixed page.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
	}

	protected void initAdapter() {
	}

	private void loadDetail() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("id", String.valueOf(proId));
		new AsyncHttpClient().get(AppInterface.ViewPro, params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					// On any other code nothing is shown and comments are not requested.
					if (json.getInt("code") == 100) {
						proDetailData = new Gson().fromJson(json.getString("data"), ProductDetailBean.class);
						mAdapter.setProDetailData(proDetailData);
						loadComments();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadComments() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("id", String.valueOf(proId));
		new AsyncHttpClient().get(AppInterface.ListComment, params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 100) {
						String items = json.getJSONObject("data").getString("items");
						List<CommentBean> temp = new Gson().fromJson(items, new TypeToken<List<CommentBean>>() {
						}.getType());
						// Appends to the list rather than replacing it; the list starts empty when
						// the activity is created.
						commentData.addAll(temp);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

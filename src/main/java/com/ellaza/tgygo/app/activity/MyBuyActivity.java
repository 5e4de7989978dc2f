/*
 * Lists the user's exchange purchases (request type 1) with pull-to-refresh and paging, and opens
 * an order's detail screen on tap. onResume always restarts from page 1 via firstLoad. Refresh and
 * load-more both go through loadOrder, whose reply reaches doRes only if it belongs to the newest
 * request. The query parameters are condensed by MyApp.modifyMD5 into one "__" value before
 * sending. state (0 first load, 1 refresh, 2 load more) and pgnum are shared between the listeners
 * and doRes, which replaces or appends rows and keeps load-more on while pages remain.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.MyBuyAdapter;
import com.ellaza.tgygo.app.bean.OrderBean;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的兑购
 */
public class MyBuyActivity extends BaseActivity {
	private List<OrderBean> mData;
	private MyBuyAdapter mAdapter;
	private XListView xListView;
	/**
	 * Each loadOrder call increments reqNum; a reply is handled only if its own number still
	 * equals reqNum.
	 */
	private int state, pgnum, reqNum; // reqNum: 最近一次请求的序号, 更早请求的返回不再处理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initNav("我的兑购", 0, 0);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	private void initViews() {
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<OrderBean>();
		mAdapter = new MyBuyAdapter(this, mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				pgnum = 1;
				loadOrder(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				loadOrder(pgnum + 1);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The row id, not the position, is used as the adapter index. Negative ids are
				// skipped, and a null item opens nothing.
				int index = (int) id;
				if (index >= 0) {
					OrderBean order = (OrderBean) mAdapter.getItem(index);
					if (order != null) {
						Intent intent = AppIntent.getMyNewOrderDetailActivity(MyBuyActivity.this);
						intent.putExtra("KEY_ID", String.valueOf(order.getId()));
						intent.putExtra("KEY_ORDER_PRO_ID",
								order.getInid());
						intent.putExtra("KEY_NAV_TITLE", "详情");
						startActivity(intent);
					}
				}
			}
		});
		// No divider is shown until doRes finds at least one row and sets it to 2.
		xListView.setDividerHeight(0);
	}

	private void initDatas() {
		firstLoad();
	}

	/**
	 * 加载第一次
	 */
	private void firstLoad() {
		state = 0;
		xListView.firstRefresh();
		pgnum = 1;
		loadOrder(pgnum);
	}

	/**
	 * 加载订单
	 * 
	 * @param page
	 */
	private void loadOrder(final int page) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		// Page 1 is sent without pgnm; only later pages add it.
		if (page > 1) {
			params.put("pgnm", String.valueOf(page));
		}
		params.put("uid", MyApp.uid);
		params.put("type", String.valueOf(1));
		// Example: a refresh takes number 5 and a load-more started before it returns takes 6. The
		// reply to 5 is then ignored.
		final int num = ++reqNum;

		// 查询参数签名后作为唯一参数 "__" 发送
		String[] parts = "https://api.example/tglgo/getData?action=myList".split("\\?");
		String preLink = parts[0];
		String paras = parts[1] + "&" + params.toString();

		RequestParams signedParams = new RequestParams();
		signedParams.put("__", MyApp.modifyMD5(paras));
		new AsyncHttpClient().get(preLink, signedParams,
				new DefaultAsyncCallback(this) {

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						if (state == 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						if (num == reqNum) {
							doRes(s, page);
						} else if (page > 1) {
							xListView.stopLoadMore();
						}
					}

					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
						// A failed request for any page after the first is reported as a load-more
						// (2), whatever state holds now.
						MyBuyActivity.this.onComplete(xListView, page > 1 ? 2 : state);
					}
				});
	}

	/**
	 * 处理订单返回信息
	 * 
	 * @param s
	 * @param page
	 */
	private void doRes(String s, int page) {
		try {
			JSONObject response = new JSONObject(s);
			int code = response.getInt("code");
			if (code == 100) {
				// page.all is compared with the requested page number, so it acts as a page count.
				// With all=3, page 2 enables load more and page 3 disables it.
				int tnum = response.getJSONObject("page").getInt("all");
				String items = response.getString("data");
				Type typeOfT = new TypeToken<List<OrderBean>>() {
				}.getType();
				List<OrderBean> pros = new Gson().fromJson(items, typeOfT);

				// pgnum advances only after a load-more page has parsed, so a failed page is
				// retried with the same number.
				if (state != 2) {
					// 刷新
					mData.clear();
				} else {
					// 加载更多
					pgnum++;
				}
				mData.addAll(pros);
				if (mData.size() > 0) {
					mAdapter.setEmpty(false);
					xListView.setDividerHeight(2);
				}else{
					mAdapter.setEmpty(true);
				}
				mAdapter.notifyDataSetChanged();
				if (tnum > page) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(MyBuyActivity.this, response.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(MyBuyActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		} finally {
			// Runs after success, server error or parse error alike, so the refresh or load-more
			// indicator is always handed to onComplete.
			onComplete(xListView, state);
		}
	}
}

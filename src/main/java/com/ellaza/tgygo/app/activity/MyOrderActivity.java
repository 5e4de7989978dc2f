/*
 * Lists the user's orders page by page and opens the detail screen for a tapped order. loadOrder
 * requests one page, and doRes either replaces mData (first load or refresh) or appends to it
 * (load more). The shared state field tells the callback which case it is handling, and pgnum
 * tracks the last page that was appended successfully. After every response, success or failure,
 * onComplete gets the list and state.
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
import com.ellaza.tgygo.app.adapter.MyAllOrderAdapter;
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

public class MyOrderActivity extends BaseActivity {

	private XListView xListView;
	private MyAllOrderAdapter mAdapter;
	private List<OrderBean> mData;
	// 0: first load, 1: refresh, 2: load more
	private int state;
	/**
	 * Last page held in mData; it advances only when a load-more response succeeds, so a failed
	 * load-more repeats the same page next time.
	 */
	private int pgnum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		
		initNav("我的订单", 0, 0);
		
		initViews();
		initDatas();
	}
	
	private int whereID;
	public static final String KEY_WHERE = "KEY_WHERE";

	public static final int KEY_ORDER = 1;
	@Override
	protected void leftNavBtnBack() {
		// A nonzero KEY_WHERE extra makes back relaunch the main activity in a cleared task with
		// KEY_TOGGLE_TO 3, before the normal back handling.
		whereID = getIntent().getIntExtra(KEY_WHERE, 0);
		if (whereID != 0) {
			Intent intent = AppIntent.getMainActivity(this);
			intent.putExtra("KEY_TOGGLE_TO", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		super.leftNavBtnBack();
	}
	
	private void initViews() {
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		
		mData = new ArrayList<OrderBean>();
		mAdapter = new MyAllOrderAdapter(this, mData);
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The id reported by the adapter, not the row position, indexes mData; negative
				// ids are ignored.
				int pos = (int) id;
				if (pos < 0) {
					return;
				}

				OrderBean orderBean = mData.get(pos);
				if (orderBean != null) {
					Intent intent = AppIntent.getMyNewOrderDetailActivity(MyOrderActivity.this);
					intent.putExtra(MyNewOrderDetailActivity.KEY_ID, String.valueOf(orderBean.getId()));
					intent.putExtra("KEY_ORDER_PRO_ID", orderBean.getInid());
					intent.putExtra("KEY_NAV_TITLE", "订单详情");
					startActivity(intent);
				}
			}
		});
		xListView.setDividerHeight(0);
	}
	
	
	private void initDatas() {
		firstLoad();
	}
	
	private void firstLoad() {
		
		// State 0 marks a first load, which replaces the list like a refresh and gets the
		// one-second start delay in loadOrder.
		state = 0;
		xListView.firstRefresh();
		pgnum = 1;
		loadOrder(pgnum);
	}

	private void loadOrder(final int page) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		// Page 1 is requested without pgnm; only later pages send it.
		if (page > 1) {
			params.put("pgnm", String.valueOf(page));
		}
		params.put("uid", MyApp.uid);
		params.put("type", String.valueOf(1));
		
		AsyncHttpClient client = new AsyncHttpClient();
		String requestUrl = "https://shop.example/tglgo/reqData?action=listOrd";

		client.get(requestUrl, params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				MyOrderActivity.this.doRes(result);
			}
			
			@Override
			public void onFail(int statusCode, String respString) {
				super.onFail(statusCode, respString);
				MyOrderActivity.this.onComplete(xListView, state);
			}
			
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
		});
	}
	
	private void doRes(String result) {
		try {
			JSONObject response = new JSONObject(result);
			int code = response.getInt("code");
			int tnum = response.getInt("tnum");
			if (code == 100) {
				// code == 100 成功
				
				String data = response.getString("data");
				String items = new JSONObject(data).getString("items");
				Type type = new TypeToken<List<OrderBean>>() {}.getType();
				List<OrderBean> temp = new Gson().fromJson(items, type);
				
				// Example: with pgnum 1, load more requests page 2, and on success its items are
				// appended and pgnum becomes 2. Refresh and first load clear mData instead.
				if (state != 2) {
					mData.clear();
				} else {
					pgnum++;
				}
               
				mData.addAll(temp);
				if (mData.size() > 0) {
					mAdapter.setEmpty(false);
					xListView.setDividerHeight(2);
				} else {
					mAdapter.setEmpty(true);
					xListView.setDividerHeight(0);
				}
				
				mAdapter.notifyDataSetChanged();
				// tnum is the server's total: 25 with 20 loaded keeps load-more on, and once all
				// 25 are in it turns off.
				if (tnum > mData.size()) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// malformed response is ignored
		} finally {
			// Runs on every path, including non-100 codes and parse errors.
			onComplete(xListView, state);
		}
	}
}

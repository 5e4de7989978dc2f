/*
 * Shows the user's orders under four filter tabs with pull-to-refresh and paging. Each tab maps
 * through typeVec to the type parameter sent with listOrder. Switching tab, resuming, or a
 * successful receipt confirmation all go through initDatas, which cancels this screen's pending
 * list requests on the shared client, empties the list and reloads page 1. doRes replaces or
 * appends rows according to state (0 first load, 1 refresh, 2 load more) and keeps load-more on
 * while fewer rows are held than the server's tnum. Each row's action button is routed by order
 * status to payment, receipt confirmation, comments or details. Back navigation may return to the
 * main screen, depending on KEY_WHERE.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.MyNewOrderAdapter;
import com.ellaza.tgygo.app.bean.MyNewOrderInfo;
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
 * 我的订单 - 新
 */
public class MyNewOrderActivity extends BaseActivity {
	public static final String KEY_WHERE = "KEY_WHERE";
	private View[] btns = new View[4];
	private int preBtnIndex = 0, state, pgnm, type;
	/**
	 * Indexed like btns: total sends type 5, bepay 0, besend 1 and bereceive 3. preBtnIndex holds
	 * the selected tab.
	 */
	private int[] typeVec = { 5, 0, 1, 3 };
	private MyNewOrderAdapter mAdapter;
	private List<MyNewOrderInfo> mData;
	private XListView xlistview;
	/**
	 * A single client is kept so that initDatas can cancel the list requests tagged with this
	 * activity. submitOrder uses its own client, so its request is not cancelled by that.
	 */
	private AsyncHttpClient client;
	private int whereID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_new_order);
		initNav("我的订单", 0, 0);
		initViews();
	}

	private void initViews() {
		client = new AsyncHttpClient();
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				pgnm = 1;
				loadOrder(pgnm);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				loadOrder(pgnm + 1);
			}
		});
		mData = new ArrayList<MyNewOrderInfo>();
		mAdapter = new MyNewOrderAdapter(this, mData);
		mAdapter.setOnOrderStatusDealListner(new MyNewOrderAdapter.OnOrderStatusDealListner() {
			@Override
			public void onDetailsClick(int position) {
				Intent intent = AppIntent.getMyNewOrderDetailActivity(MyNewOrderActivity.this);
				intent.putExtra("KEY_ID", mData.get(position).getOrdId());
				intent.putExtra("KEY_ORDER_TYPE", mData.get(position).getTgStat());
				startActivity(intent);
			}

			@Override
			public void onDealOrder(int pos) {
				MyNewOrderInfo moi = mData.get(pos);
				// The status arrives as a string and is parsed here; statuses other than 0, 3, 4
				// and 7 do nothing.
				int status = Integer.parseInt(moi.getOrdSta());
				if (status == 0) {
					Intent intent = AppIntent.getPayOrderActivity(MyNewOrderActivity.this);
					intent.putExtra("KEY_PAY_MONEY", moi.getMoney());
					// The pay screen receives the order id and the tg flag as ints, so both
					// strings must be numeric.
					intent.putExtra("KEY_ORDER_ID",Integer.parseInt(moi.getOrdId()));
					intent.putExtra("KEY_IS_TG",Integer.parseInt(moi.getTgStat()));
					startActivity(intent);
					// 待付款
				} else if (status == 3) {
					// 确认收货
					submitOrder(Integer.parseInt(moi.getOrdId()));
				} else if (status == 4 || status == 7) {
					// ableComm equal to "1" opens the comment list; any other value opens the
					// order detail instead.
					if (moi.getAbleComm().equals("1")) {
						Intent intent = AppIntent.getOrderCommentListActivity(MyNewOrderActivity.this);
						intent.putExtra("KEY_ID", moi.getOrdId());
						startActivity(intent);
					}else{
						Intent intent = AppIntent.getMyNewOrderDetailActivity(MyNewOrderActivity.this);
						intent.putExtra("KEY_ID", mData.get(pos).getOrdId());
						startActivity(intent);
					}
					 
				}
			}

			@Override
			public void showImgs(List<String> tgImgs, int pos) {
			}
		});
		xlistview.setAdapter(mAdapter);

		btns[0] = findViewById(R.id.order_total);
		btns[1] = findViewById(R.id.order_bepay);
		btns[2] = findViewById(R.id.order_besend);
		btns[3] = findViewById(R.id.order_bereceive);
		btns[preBtnIndex].setSelected(true);
		type = typeVec[preBtnIndex];
		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already selected does nothing. Otherwise the
					// highlight moves, type is switched, and the list reloads from page 1.
					if (index != preBtnIndex) {
						btns[preBtnIndex].setSelected(false);
						btns[index].setSelected(true);
						preBtnIndex = index;
						type = typeVec[preBtnIndex];
						initDatas();
					}
				}
			});
		}
	}

	/**
	 * 确认收货
	 * 
	 * @param id
	 */
	private void submitOrder(int id) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		new AsyncHttpClient().get("https://api.example/tglgo/reqData?action=confirmOrd", params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject response = new JSONObject(s);
							if (response.getInt("code") == 100) {
								// On code 100 the list is reloaded so the new status shows. The
								// server's msg is shown whatever the code is.
								initDatas();
							}
							Toast.makeText(MyNewOrderActivity.this,
									response.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	protected void leftNavBtnBack() {
		// Read each time back is pressed, defaulting to 0. When it equals
		// PayOrderActivity.KEY_ORDER, MainActivity is brought forward with KEY_TOGGLE_TO 3 and the
		// activities above it are cleared. The usual back handling then runs.
		whereID = getIntent().getIntExtra(KEY_WHERE, 0);
		if (whereID == PayOrderActivity.KEY_ORDER) {
			Intent intent = AppIntent.getMainActivity(this);
			intent.putExtra("KEY_TOGGLE_TO", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		super.leftNavBtnBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	private void initDatas() {
		xlistview.setPullLoadEnable(false);
		// Cancelling before the reset stops a late reply from the previous tab from being added to
		// the new tab's list.
		client.cancelRequests(this, true);
		state = 0;
		pgnm = 1;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.firstRefresh();
		loadOrder(pgnm);
	}

	/**
	 * 加载订单列表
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
		params.put("type", String.valueOf(type));
		client.get(this,"https://api.example/tglgo/reqData?action=listOrder", params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						doRes(s);
					}
					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
						MyNewOrderActivity.this.onComplete(xlistview, state);
					}
				});
	}

	/**
	 * 处理订单请求返回的数据
	 * 
	 * @param s
	 */
	private void doRes(String s) {
		try {
			JSONObject response = new JSONObject(s);
			int code = response.getInt("code");
			if (code == 100) {
				// tnum is compared with the number of rows held. With tnum=25, load more is
				// enabled after 20 rows and disabled after 25.
				int tnum = response.getInt("tnum"); // 订单总数
				// "data" is read as a string and parsed again, and the order array is taken from
				// its "items" key.
				String items = new JSONObject(response.getString("data"))
						.getString("items");
				Type typeOfT = new TypeToken<List<MyNewOrderInfo>>() {
				}.getType();
				List<MyNewOrderInfo> temp = new Gson().fromJson(items, typeOfT);
				if (state != 2) {
					// 刷新
					mData.clear();
				} else {
					// 加载更多
					pgnm++;
				}
				mData.addAll(temp);
				mAdapter.notifyDataSetChanged();
				if (tnum > mData.size()) {
					xlistview.setPullLoadEnable(true);
				} else {
					xlistview.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(MyNewOrderActivity.this, response.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(MyNewOrderActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		} finally {
			// Runs after success, server error or parse error alike, so the list's loading
			// indicator is always passed to onComplete.
			onComplete(xlistview, state);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The hardware back key goes through leftNavBtnBack, so it takes the same KEY_WHERE
			// path as the nav button, and the event is reported as consumed.
			leftNavBtnBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}

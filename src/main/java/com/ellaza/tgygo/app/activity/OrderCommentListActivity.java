/*
 * Lists the products of one order for review and, on a tap, opens OrderCommentActivity for a
 * product not yet reviewed. onResume calls initDatas, so the list reloads every time the screen
 * comes back, for example after a review is sent. Pull-to-refresh calls the same loadOrderItems
 * with state set to 1 instead of 0. The order id comes in under KEY_ID, and taps index into the
 * parsed OrderCommentInfo held in mData.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.OrderCommentListAdapter;
import com.ellaza.tgygo.app.bean.OrderCommentInfo;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.widget.xlistview.XListView;
import com.ellaza.tgygo.app.widget.xlistview.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentListActivity extends BaseActivity {

	public static final String KEY_ID = "KEY_ID";

	private XListView xlistview;
	private OrderCommentListAdapter mAdapter;
	private OrderCommentInfo mData;
	/**
	 * 0 for the load started by initDatas, 1 for a pull refresh; loadOrderItems passes it to
	 * onComplete.
	 */
	private int state;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_comment);

		orderId = getIntent().getStringExtra(KEY_ID);

		initNav("评价", 0, 0);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	private void initViews() {
		xlistview = (XListView) findViewById(R.id.xlistview);
		// Paging is off, which leaves onLoadMore empty; only pull-to-refresh reloads.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				loadOrderItems();
			}

			@Override
			public void onLoadMore() {
			}
		});
		xlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// The row id, not the position, is used as the index into mData's items, and
				// negative ids are ignored.
				int which = (int) id;
				if (which >= 0) {
					toComment(which);
				}
			}
		});

		// An empty placeholder that each successful load replaces with the parsed reply.
		mData = new OrderCommentInfo();
		mAdapter = new OrderCommentListAdapter(this);
		xlistview.setAdapter(mAdapter);
	}

	private void initDatas() {
		state = 0;
		mAdapter.notifyDataSetChanged();
		xlistview.firstRefresh();
		loadOrderItems();
	}

	/**
	 * On code 100 the "data" string is parsed by Gson into OrderCommentInfo and handed to the
	 * adapter. The finally block calls onComplete whether or not parsing succeeds.
	 */
	private void loadOrderItems() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", orderId);

		AsyncHttpClient ahc = new AsyncHttpClient();
		ahc.get("https://shop.example/app/reqData?action=enterCommList", params, new DefaultAsyncCallback(this) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {

					JSONObject response = new JSONObject(content);
					int code = response.getInt("code");
					if (code == 100) {
						String items = response.getString("data");
						Type typeOfT = new TypeToken<OrderCommentInfo>() {
						}.getType();
						mData = new Gson().fromJson(items, typeOfT);
						mAdapter.updateData(mData);
						System.out.println("code:" + code + "b");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					onComplete(xlistview, state);
				}
			}
		});
	}

	private void toComment(int which) {
		OrderCommentInfo.OrderProInfo opi = mData.getItems().get(which);

		// Only items whose isComment is "0" open the review form; the order number from getNumb
		// goes in as the order id, and the content text is left empty.
		if (opi.getIsComment().equals("0")) {
			Intent intent = AppIntent.getOrderCommentActivity(this);
			intent.putExtra(OrderCommentActivity.KEY_ORDER_ID, mData.getNumb());
			intent.putExtra(OrderCommentActivity.KEY_PRO_ID, opi.getId());
			intent.putExtra(OrderCommentActivity.KEY_PRO_TI, opi.getTitle());
			intent.putExtra(OrderCommentActivity.KEY_PRO_CON, "");
			intent.putExtra(OrderCommentActivity.KEY_PRO_PATH, opi.getImg());

			startActivity(intent);
		}
	}
}

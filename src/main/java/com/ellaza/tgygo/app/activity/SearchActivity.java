/*
 * Runs a keyword search against a remote endpoint and shows the paged results in a pull-to-refresh
 * list. The list adapter and the detail screen opened on a tap are both chosen from the type and
 * category extras. initDatas reads the extras, builds the adapter and requests page 1.
 * Pull-to-refresh and load-more call search with page 1 or pgnm + 1. doRes parses each reply, then
 * replaces or appends to mData and turns load-more on or off against the server's total count. The
 * shared state field records which kind of request is current, and search snapshots it so a reply
 * can be matched to its request.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.Pro2AgentAdapter;
import com.ellaza.tgygo.app.adapter.Pro2FoodAdapter;
import com.ellaza.tgygo.app.adapter.Pro2Recruit2Adapter;
import com.ellaza.tgygo.app.adapter.Pro2RecruitAdapter;
import com.ellaza.tgygo.app.adapter.Pro2ScoreBuyAdapter;
import com.ellaza.tgygo.app.adapter.Pro2ServiceAdapter;
import com.ellaza.tgygo.app.adapter.Pro2ShopAdapter;
import com.ellaza.tgygo.app.bean.ProductBean;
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

public class SearchActivity extends BaseActivity {

	private List<ProductBean> mData;
	private TextView conTxt;

	/**
	 * Read only in the default branch of the item click, where it picks the multi-detail screen
	 * over the plain shop detail.
	 */
	private Boolean isSuperMarchet = false;
	/**
	 * pgnm is the last page merged into mData. state is 0 for the first load, 1 for
	 * pull-to-refresh and 2 for load-more, and doRes appends only when it is 2.
	 */
	private int pgnm, state;
	private String con;
	/**
	 * Sent to the server as the "type" parameter; the value 167 also picks the recruit adapter and
	 * detail screen when type is 3.
	 */
	private int cateId;
	/**
	 * Selects both the adapter and the detail activity; it defaults to 1 when the extra is absent.
	 */
	private int type ;
	
	private BaseAdapter mAdapter;
	private XListView xListView;
	
	public static final String KEY_IS_SUPERMARCHET = "KEY_IS_SUPERMARCHET";

	public static final String KEY_TYPE = "KEY_TYPE";

	public static final String KEY_CON = "KEY_CON";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		initNav("搜索", 0, 0);
		isSuperMarchet = getIntent().getBooleanExtra(KEY_IS_SUPERMARCHET,
				false);
		
		initViews();
		initDatas();
	}

	private void initViews() {
		xListView = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until doRes sees that tnum exceeds the number of rows held.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 with state 1 makes doRes replace the list instead of
				// appending.
				pgnm = 1;
				state = 1;
				search(pgnm);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// pgnm is not advanced here; doRes increments it only after the page parses, so a
				// failed load-more retries the same page number.
				search(pgnm + 1);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is used directly as an index into mData; negative ids are skipped.
				int which = (int) id;
				if (which >= 0) {
					ProductBean p = mData.get(which);
					Intent intent = null;
					// Must stay in step with the adapter switch in initDatas so the detail screen
					// matches the row kind, e.g. type 3 with cateId 167 opens the recruit detail,
					// any other cateId the recruit2 detail.
					switch (type) {
					case 1:
						intent = AppIntent
								.getPro2ShopDetailActivity(SearchActivity.this);
						break;
					case 2:
						intent = AppIntent
								.getPro2FoodDetailActivity(SearchActivity.this);
						break;
					case 3:
						if(cateId==167)
						intent = AppIntent
								.getPro2RecruitDetailActivity(SearchActivity.this);
						else
							intent = AppIntent
							.getPro2Recruit2DetailActivity(SearchActivity.this);
						break;
					case 5:
						intent = AppIntent
								.getPro2AgentDetailActivity(SearchActivity.this);
						break;
					case 8:
						intent = AppIntent
								.getPro2ServiceDetailActivity(SearchActivity.this);
						break;
					case 7:
						intent = AppIntent
								.getPro2ScoreBuyDetailActivity(SearchActivity.this);
						break;
					default:
						if (isSuperMarchet) {
							intent = AppIntent
									.getPro2ShopMultiDetailActivity(SearchActivity.this);

						} else {
							intent = AppIntent
									.getPro2ShopDetailActivity(SearchActivity.this);

						}
						break;
					}
					// Every branch above assigns an intent, so it is non-null here.
					intent.putExtra("KEY_NAV_TITLE",
							getResources().getString(R.string.title_shop_detail));
					intent.putExtra("KEY_PRO_ID", p.getId());
					startActivity(intent);
				}
			}
		});
		conTxt = (TextView) findViewById(R.id.TextView_con);
	}

	private void initDatas() {
		cateId = getIntent().getIntExtra("KEY_CATE_ID", 0);
		type = getIntent().getIntExtra(KEY_TYPE, 1);
		con = getIntent().getStringExtra(KEY_CON);
		conTxt.setText("当前搜索: " + con);
		mData = new ArrayList<ProductBean>();
		// Unknown type values fall back to the shop adapter, as the item click falls back to a
		// shop detail screen.
		switch (type) {
		case 1:
			mAdapter = new Pro2ShopAdapter(this, mData);
			break;
		case 2:
			mAdapter = new Pro2FoodAdapter(this, mData);
			break;
		case 3:
			if(cateId==167)
			mAdapter = new Pro2RecruitAdapter(this, mData);
			else
				mAdapter = new Pro2Recruit2Adapter(this, mData);
			break;
		case 5:
			mAdapter = new Pro2AgentAdapter(this, mData);
			break;
		case 8:
			mAdapter = new Pro2ServiceAdapter(this, mData);
			break;
		case 7:
			mAdapter = new Pro2ScoreBuyAdapter(this, mData);
			break;
		default:
			mAdapter = new Pro2ShopAdapter(this, mData);
			break;
		}
		// The adapter is attached before the first search so the notifyDataSetChanged call in
		// doRes reaches the list.
		xListView.setAdapter(mAdapter);

		xListView.firstRefresh();
		pgnm = 1;
		state = 0;
		search(pgnm);
	}

	private void search(int page) {
		// The state at send time is captured so onSuccess can tell whether a newer request has
		// replaced this one.
		final int st = state;
		RequestParams params = new RequestParams();
		params.put("acode",
				"1");
		// The server's "type" parameter carries cateId, not the type field.
		params.put("type", String.valueOf(cateId));
		params.put("con", con);
		params.put("pgnm", String.valueOf(page));
		params.put("cityId", MyApp.cid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/reqData?action=search", params,
				new DefaultAsyncCallback(this) {

					@Override
					public void onSuccess(String t) {
						// A load-more reply overtaken by a pull-to-refresh is dropped; the refresh
						// fills the list from page 1.
						if (st != state) {
							xListView.stopLoadMore();
							return;
						}
						doRes(t);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						try {
							// Adds a one-second pause after the start message before the request
							// proceeds.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int code, String s) {
						// A failed request only ends its own refresh or load animation. mData and
						// pgnm stay as they were.
						onComplete(xListView, st);
					}

				});
	}

	private void doRes(String t) {
		try {
			JSONObject response = new JSONObject(t);
			// Only code 100 counts as success; any other code shows the server's msg.
			int code = response.getInt("code");
			if (code == 100) {
				// tnum is read only on success, so an error reply without it still shows its msg.
				int tnum = response.getInt("tnum"); // 总条数
				// "data" holds a JSON string, so it is parsed a second time.
				JSONObject res = new JSONObject(response.getString("data"));
				if (res.has("items")) {
					String items = res.getString("items");
					Type typeOfT = new TypeToken<List<ProductBean>>() {
					}.getType();
					List<ProductBean> pros = new Gson()
							.fromJson(items, typeOfT);
					// Example: with pgnm 1, a load-more requests page 2, and on its reply the
					// items are appended and pgnm becomes 2.
					if (state != 2) {
						mData.clear();
					} else
						pgnm++;
					mData.addAll(pros);
				} else {
					// A reply without items still clears the list on a refresh and still advances
					// the page on a load-more.
					if (state != 2) {
						mData.clear();
					} else
						pgnm++;
				}
				mAdapter.notifyDataSetChanged();
				// Example: tnum 25 with 20 rows held enables load-more; with 25 held it is
				// disabled.
				if (tnum > mData.size()) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(this, response.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			// Runs on success, on a server error code and after the JSON catch returns, so the
			// list animation always ends.
			onComplete(xListView, state);
		}
	}
}

/*
 * Lists recharge plans fetched from the server in a pull-to-refresh list. onCreate shows the
 * refresh indicator and loads once with state 0; pulling down reloads with state 1, and that state
 * is passed to onComplete after every response or failure. doRes refills mData in place because
 * the adapter holds that same list, and an item click opens the charge order screen with the
 * plan's id, money and a numbered name.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.ChargeListAdapter;
import com.ellaza.tgygo.app.bean.ChargeBean;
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

public class ChargeListActivity extends BaseActivity {
	private XListView xListView;
	private ChargeListAdapter mAdapter;
	private List<ChargeBean> mData;
	/**
	 * 0 for the first load and 1 for pull-to-refresh.
	 */
	private int state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_list);
		initNav("在线购买",0,0);
		initViews();
		state=0;
		xListView.firstRefresh();
		loadCharge();
	}
	
	private void initViews(){
		xListView = (XListView) findViewById(R.id.xlistview);
		// Load-more is disabled, which is why onLoadMore is empty.
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<ChargeBean>();
		mAdapter = new ChargeListAdapter(this, mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state=1;
				loadCharge();
			}

			@Override
			public void onLoadMore() {

			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the row id rather than the position and skips negative ids; the plan name
				// is numbered from 1, e.g. id 2 gives the suffix 3.
				int which = (int) id;
				if (which >= 0) {
					ChargeBean d= mData.get(which);
					Intent intent = AppIntent.getChargeOrderActivity(ChargeListActivity.this);
					intent.putExtra("KEY_NAME","套餐"+(which+1));
					intent.putExtra("KEY_ID",d.getSmId());
					intent.putExtra("KEY_DPRI", d.getSmMoney());
					startActivity(intent);
				}
			}
		});
	}
	
	private void loadCharge(){
		RequestParams params = new RequestParams();
		// acode is sent as the fixed value "1" here.
		params.put("acode", "1");
		new AsyncHttpClient().get("https://api.example/app/reqData?action=listRechargeSetMeal", params, new DefaultAsyncCallback(this){

			@Override
			public void onSuccess(String t) {
				doRes(t);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Delays the start by one second on whichever thread calls sendStartMessage.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int code, String s) {
				ChargeListActivity.this.onComplete(xListView, state);
			}
		});
	}
	
	private void doRes(String t) {
		try {
			JSONObject response = new JSONObject(t);
			if (response.getInt("code") == 100) {
				JSONObject res = new JSONObject(response.getString("data"));
				if(res.has("items")){
					String items = res.getString("items");
					Type typeOfT = new TypeToken<List<ChargeBean>>() {
					}.getType();
					List<ChargeBean> pros = (List<ChargeBean>) new Gson().fromJson(
							items, typeOfT);
					// Cleared and refilled rather than reassigned, because the adapter was built
					// on this list object.
					mData.clear();
					mData.addAll(pros);
				}
				// Runs for any code-100 response, even one without items.
				mAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}finally{
			// finally ends the refresh for a success, an error code or bad JSON alike.
			onComplete(xListView, state);
		}
	}

}

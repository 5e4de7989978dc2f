/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list. Depending on the KEY_ACTION
 * extra, a tap either returns the picked address to the calling screen or does nothing, while
 * edit, add and delete are always available. Every onResume empties the list and reloads it
 * through loadAddress, whose reply goes to doAddressRes, so changes made in EditAddressActivity
 * show up on return. The state field (0 first load, 1 pull refresh, 2 load more) is set by the
 * list listeners and read by doAddressRes to decide whether a reply replaces the rows or is
 * appended. Deletion passes through a confirm dialog and then delAddress, which removes the row
 * only after the server answers code 100.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.MyAddressAdapter;
import com.ellaza.tgygo.app.bean.AddressBean;
import com.ellaza.tgygo.app.dialog.ConfirmDialog;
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
 * 我的收货地址
 */
public class MyAddressActivity extends BaseActivity {
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final int KEY_FROM_ORDER = 1;
	public static final int KEY_FROM_NEW_ORDER = 2;
	/**
	 * Taken from the KEY_ACTION extra and defaults to 0 when the caller sends none; with 0,
	 * tapping a row neither returns a result nor finishes.
	 */
	private int actionID;
	private List<AddressBean> mData;
	private MyAddressAdapter mAdapter;
	private XListView xlistview;
	private int state, pgnum;
	private ConfirmDialog confirmDialog;
	/**
	 * beDelPosition is kept in a field because the dialog's submit listener is built only once,
	 * and it must act on the row chosen most recently.
	 */
	private int beDelPosition, beEditPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		actionID = getIntent().getIntExtra(KEY_ACTION, 0);
		initNav("我的地址", 0, 0);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	private void initViews() {
		mData = new ArrayList<AddressBean>();
		mAdapter = new MyAddressAdapter(this, mData);
		mAdapter.setOnAddressListener(new MyAddressAdapter.onAddressListener() {
			@Override
			public void onSelectItem(int pos) {
				if (actionID == KEY_FROM_ORDER) {
					AddressBean abea = mData.get(pos);
					// The result reuses the intent that started this screen. KEY_FROM_ORDER
					// returns name, sex, phone and address; KEY_FROM_NEW_ORDER below returns the
					// same extras without sex.
					Intent intent = getIntent();
					intent.putExtra("KEY_CONTATOR", abea.getName());
					intent.putExtra("KEY_CONTATOR_SEX", abea.getSex());
					intent.putExtra("KEY_CONTATOR_PHONE",
							abea.getPhone());
					intent.putExtra("KEY_CONTATOR_ADDRESS",
							abea.getAddress());
					setResult(RESULT_OK, intent);
					finish();
				} else if (actionID == KEY_FROM_NEW_ORDER) {
					AddressBean abea = mData.get(pos);
					Intent intent = getIntent();
					intent.putExtra("KEY_CONTATOR", abea.getName());
					intent.putExtra("KEY_CONTATOR_PHONE",
							abea.getPhone());
					intent.putExtra("KEY_CONTATOR_ADDRESS",
							abea.getAddress());
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onEdit(int pos) {
				AddressBean abea = mData.get(pos);
				Intent intent = new Intent(MyAddressActivity.this,
						EditAddressActivity.class);
				// KEY_ACTION 1 plus the address id opens the editor on an existing address; the
				// add button further down sends 2 and no id.
				intent.putExtra("KEY_ACTION", 1);
				intent.putExtra("KEY_ADDRESS_ID",
						abea.getAid());
				startActivity(intent);
			}

			@Override
			public void onDel(int pos) {
				beDelPosition = pos;
				// The dialog is created lazily on the first delete and reused afterwards, so its
				// message, buttons and listener are set only once.
				if (confirmDialog == null) {
					confirmDialog = new ConfirmDialog(MyAddressActivity.this);
					confirmDialog.setMsg("确定删除此地址？");
					confirmDialog.setBtns(R.string.submit, R.string.cancel);
					confirmDialog
							.setOnSubmitClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									delAddress(beDelPosition);
									confirmDialog.dismiss();
								}
							});
				}
				confirmDialog.show();
			}
		});
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull refresh resets pgnum to 0 and sets state 1, so doAddressRes replaces the
				// rows instead of appending them.
				state = 1;
				pgnum = 0;
				loadAddress(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				loadAddress(pgnum + 1);
			}
		});
		xlistview.setAdapter(mAdapter);
		findViewById(R.id.address_new).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyAddressActivity.this,
								EditAddressActivity.class);
						intent.putExtra("KEY_ACTION", 2);
						startActivity(intent);
					}
				});
	}

	/**
	 * 删除地址
	 * 
	 * @param pos
	 */
	private void delAddress(int pos) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		// The aid is read from mData at the moment of the request, so pos must still index the
		// same row as when the dialog was confirmed.
		params.put("aid", String.valueOf(mData.get(pos).getAid()));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/tglgo/reqData?action=addressDel", params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 100) {
								// Only code 100 removes the row through the adapter. Other codes
								// show the server's msg and leave the list unchanged.
								mAdapter.updateAfterDel(beDelPosition);
							} else {
								Toast.makeText(MyAddressActivity.this,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MyAddressActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
					}
				});
	}

	private void loadAddress(int page) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/tglgo/reqData?action=addressList", params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						doAddressRes(s);
					}

					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
					}
				});
	}

	private void initDatas() {
		state = 0;
		pgnum = 0;
		// The list is emptied and the refresh header is shown before the request, so old rows are
		// not displayed while loading. state 0 makes the reply replace the list.
		mData.clear();
		mAdapter.notifyDatasetChanged();
		xlistview.firstRefresh();
		loadAddress(pgnum);
	}

	private void doAddressRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			if (json.getInt("code") == 100) {
				JSONObject res = json.getJSONObject("data");
				// A reply without "items" counts as an empty page: a first load or refresh clears
				// the rows, and a load-more only advances pgnum.
				if (res.has("items")) {
					String items = res.getString("items");
					Type typeOfT = new TypeToken<List<AddressBean>>() {
					}.getType();
					List<AddressBean> adr = new Gson().fromJson(items, typeOfT);
					// For load-more, pgnum moves forward only after a successful parse, so a
					// failed page is requested again next time.
					if (state != 2) {
						// 刷新
						mData.clear();
					} else {
						// 加载更多
						pgnum++;
					}
					mData.addAll(adr);
				} else {
					if (state != 2) {
						mData.clear();
					} else {
						pgnum++;
					}
				}
				mAdapter.notifyDatasetChanged();

			} else {
				Toast.makeText(MyAddressActivity.this, json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every reply that reaches here, including non-100 codes and JSON errors, so
			// the list's loading state is always passed to onComplete.
			onComplete(xlistview, state);
		}
	}
}

/*
 * Shows one order's details, fetched by the order id in the intent, and only the action buttons
 * that fit its status. Each onResume reloads the order through loadOrderDetail. doRes parses the
 * response into orderInfo and orderState, picks which of pay, cancel and the do button are shown,
 * and hands the info to the adapter. The buttons act on that loaded state: pay and comment open
 * other screens, while cancel and confirm-receipt ask for confirmation and then send a request. A
 * successful cancel closes the screen; a successful confirm updates the local state and the
 * adapter without reloading.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.MyNewOrderDetailAdapter;
import com.ellaza.tgygo.app.bean.NewOrderDetailInfo;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.dialog.ConfirmDialog;
import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNewOrderDetailActivity extends BaseActivity {

	/**
	 * 订单 id
	 */
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";
	/**
	 * Order type string from the intent, read once in onCreate and passed to the adapter before
	 * any data loads.
	 */
	private String orderStatus;

	private XListView xlistview;
	private MyNewOrderDetailAdapter mAdapter;
	private String orderID;
	
	/**
	 * loadingDlg covers the detail load and mLoadingDlg covers the cancel and confirm requests;
	 * each is handed to the request callback it belongs to.
	 */
	protected LoadingDialog loadingDlg;
	private LoadingDialog mLoadingDlg;
	private LinearLayout btnsCon;
	private TextView cancelBtn;
	private TextView chargeBtn;
	private TextView doBtn;

	private String orderNum;
	private String orderMoney;
	/**
	 * Numeric status parsed in doRes; 0, 3, 4 and 7 are the states that show actions, and clicks
	 * on doBtn branch on it.
	 */
	private int orderState;
	private NewOrderDetailInfo orderInfo;
	private ConfirmDialog confirmDialog;
	private ConfirmDialog confirmRetrieveDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order_detail);
		orderStatus = getIntent().getStringExtra(KEY_ORDER_TYPE);
		initNav("订单详情", 0, 0);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the status after coming back from the payment or
		// comment screens.
		initDatas();
		
	}

	private void initViews() {
		loadingDlg = new LoadingDialog(this);
		mLoadingDlg = new LoadingDialog(this);
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(false);
		mAdapter = new MyNewOrderDetailAdapter(this);
		mAdapter.setTgOrderStatus(orderStatus);
		xlistview.setAdapter(mAdapter);
		
		btnsCon = (LinearLayout) findViewById(R.id.btns_con);
		// Stays hidden until doRes knows the status; INVISIBLE keeps its layout space in the
		// meantime.
		btnsCon.setVisibility(View.INVISIBLE);
		
		chargeBtn = (TextView) findViewById(R.id.order_btn_pay);
		chargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 付款
				Intent intent = AppIntent.getPayOrderActivity(MyNewOrderDetailActivity.this);
				intent.putExtra("KEY_PAY_MONEY", orderMoney);
				// The order id arrives as a string extra, but the payment screen gets it as an
				// int.
				intent.putExtra("KEY_ORDER_ID", Integer.parseInt(orderID));
				startActivity(intent);
			}
		});
		
		cancelBtn = (TextView) findViewById(R.id.order_btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// 取消订单
				if (confirmDialog == null) {
					confirmDialog = new ConfirmDialog(MyNewOrderDetailActivity.this);
					confirmDialog.setMsg("确认取消订单？");
					confirmDialog.setBtns(R.string.submit, R.string.cancel);
					confirmDialog.setOnSubmitClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							mLoadingDlg.setMessage("正在取消订单....");
							mLoadingDlg.show();
							cancelOrder();
						}
					});
				}
				confirmDialog.show();
			}
		});
		
		doBtn = (TextView) findViewById(R.id.order_btn_do);
		doBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 3 lets the button confirm receipt. Statuses 4 and 7 open the comment list
				// only while ableComm is "1"; otherwise the click does nothing.
				if (orderState == 3) {
					// 确认收货
					if (confirmRetrieveDialog == null) {
						confirmRetrieveDialog = new ConfirmDialog(MyNewOrderDetailActivity.this);
						confirmRetrieveDialog.setMsg("确认收货？");
						confirmRetrieveDialog.setBtns(R.string.submit, R.string.cancel);
						confirmRetrieveDialog.setOnSubmitClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmRetrieveDialog.dismiss();
								mLoadingDlg.setMessage("正在确认收货....");
								mLoadingDlg.show();
								submitOrder();
							}
						});
					}
					confirmRetrieveDialog.show();
				} else if (orderState == 4 || orderState == 7) {
					
					// 去评价
					if (orderInfo.getAbleComm().equals("1")) {
						Intent intent = AppIntent.getOrderCommentListActivity(MyNewOrderDetailActivity.this);
						intent.putExtra("KEY_ID", orderInfo.getNumb());
						startActivity(intent);
					}
				}
			}
		});
	}
	
	private void submitOrder() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(orderID));
		
		AsyncHttpClient client = new AsyncHttpClient();
		String requestUrl = "https://shop.example/tglgo/reqData?action=confirmOrd";

		client.get(requestUrl, params, new DefaultAsyncCallback(this, mLoadingDlg) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					// On code 100 the order moves to status 4 locally: the label, ableComm, color
					// and status text are patched in orderInfo and pushed to the adapter, so the
					// next doBtn click opens the comment list without a fresh load.
					if (response.getInt("code") == 100) {
						orderState = 4;
						doBtn.setText("去评价");
						orderInfo.setAbleComm("1");
						orderInfo.setOrdColor("#bebfc1");
						orderInfo.setOrdSta("4");
						orderInfo.setOrdStaZh("已完成");
						mAdapter.updateInfo(orderInfo);
					} 
					
					// The server message is shown for success and failure alike.
					Toast.makeText(MyNewOrderDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void cancelOrder() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(orderID));
		
		AsyncHttpClient client = new AsyncHttpClient();
		String requestUrl = "https://shop.example/tglgo/reqData?action=calOrd";

		client.get(requestUrl, params, new DefaultAsyncCallback(this, mLoadingDlg) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					// A successful cancel closes the screen; the toast below still appears,
					// because finish only schedules the close.
					if (response.getInt("code") == 100) {
						// code == 100 成功
						
						finish();
					} 
					
					Toast.makeText(MyNewOrderDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initDatas() {
		// The id is read again on every resume and sent unchanged to the detail request.
		orderID = getIntent().getStringExtra(KEY_ID);
		loadingDlg.setMessage("加载数据中");
		loadingDlg.show();
		loadOrderDetail();
	}
	
	private void loadOrderDetail() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", orderID);
		
		AsyncHttpClient client = new AsyncHttpClient();
		String requestUrl = "https://shop.example/tglgo/reqData?action=viewOrder";

		client.get(requestUrl, params, new DefaultAsyncCallback(this, loadingDlg) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				doRes(result);
			}
			
			@Override
			public void onFail(int statusCode, String respString) {
				super.onFail(statusCode, respString);
			}
			
			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
			}
		});
	}
	
	private void doRes(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("code") == 100) {
				// code == 100 成功
				String data = json.getString("data");
				
				// data is a JSON string nested in the response, so Gson parses it a second time
				// into NewOrderDetailInfo.
				orderInfo = new Gson().fromJson(data, NewOrderDetailInfo.class);
				orderNum = orderInfo.getOrderNum();
				orderMoney = orderInfo.getMoney();
				// ordSta must be numeric text. Cancel and pay below are offered only for status 0.
				orderState = Integer.parseInt(orderInfo.getOrdSta());
				// 0待付款,3已出货,4已完成
				if (orderState != 0) {
					cancelBtn.setVisibility(View.GONE);
				} 
				if (orderState != 0) {
					chargeBtn.setVisibility(View.GONE);
				} 
				// Statuses 0, 1 and 2 have no do action, 3 confirms receipt, and 4 and 7 offer
				// comments or show the done label. Example: status 4 with ableComm "0" shows 已评价,
				// and clicking it does nothing.
				if (orderState == 1 || orderState == 0) {
					// 发货中 付款后 不能进行任何
					doBtn.setVisibility(View.GONE);
				} else if (orderState == 3) {
					// 出货 确认收货
					doBtn.setText("确认收货");
				} else if (orderState == 2) {
					doBtn.setVisibility(View.GONE);
				} else if (orderState == 4 || orderState == 7) {
					// 已完成 去评价
					if (orderInfo.getAbleComm().equals("1")) {
						doBtn.setText("去评价");
					} else {
						doBtn.setText("已评价");
					}
				}	
				
				// The bar shows only for statuses that have at least one visible button; others,
				// such as 1 or 2, collapse it entirely.
				if (orderState == 0 || orderState == 3 || orderState == 4 || orderState == 7) {
					btnsCon.setVisibility(View.VISIBLE);
				} else {
					btnsCon.setVisibility(View.GONE);
				}
				
				mAdapter.updateInfo(orderInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

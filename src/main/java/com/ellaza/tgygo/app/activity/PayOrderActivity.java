/*
 * Lets the user choose how to pay for one order, asks the server to open that payment, then runs
 * the chosen payment SDK and reports the outcome back to the server. The order id and amount come
 * in as intent extras. submitOrder sends the selected type to the payOrd action; on code 100 it
 * either jumps to the order list for offline payment or passes the returned fields to the Alipay,
 * UnionPay or WeChat path. Each online path ends in payOrderCallback, which posts stat 1 or 0 and,
 * when the server accepts a stat of 1, clears the cart and opens the order list. The fields type,
 * orderId, zpri, isWXPay and isCallBack carry state between the click, the network reply, the SDK
 * result handlers and onResume.
 */
package com.ellaza.tgygo.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.constants.AppConfig;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.pay.Result;
import com.ellaza.tgygo.app.pay.ZfbPayUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends BaseActivity {
	/**
	 * Intent extra keys the caller must fill: the order id, the amount string, and the flag whose
	 * value 1 hides offline payment.
	 */
	public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
	public static final String KEY_PAY_MONEY = "KEY_PAY_MONEY";
	public static final String KEY_IS_TG = "KEY_IS_TG";
	private ImageView zfbImg;
	private ImageView olImg;
	private ImageView wxImg;
	private ImageView ylImg;

	/**
	 * Passed as the "KEY_WHERE" extra whenever this screen opens the order list.
	 */
	public static final int KEY_ORDER = 4;

	// 微信支付结果广播
	public static final String KEY_LOCATION = "me.PayOrderActivity.Broadcast.receiver";
	/**
	 * Extra read from the WeChat result broadcast: 0 counts as paid, -2 as cancelled, -1 as
	 * failed.
	 */
	public static final String KEY_RESULT = "KEY_RESULT";
	/**
	 * 当前提交订单选择的支付方式<br>
	 * 1-支付宝<br>
	 * 2-银联<br>
	 * 3-线下<br>
	 * 5-微信<br>
	 */
	private int type;

	/**
	 * 银联支付控件的环境模式
	 */
	private String mMode = "00";

	private TextView showFee;
	private LoadingDialog mLoadingDlg;
	/**
	 * Read from KEY_IS_TG with a default of 2, so only an explicit 1 hides the offline button.
	 */
	private int tgStatus;
	private Toast tipToast;
	/**
	 * Stays 0 if the caller sent no KEY_ORDER_ID extra.
	 */
	private int orderId;
	/**
	 * Amount kept as the caller's string. Every result path runs Float.parseFloat on it, so a
	 * missing or non-numeric value throws there.
	 */
	private String zpri;
	private MsgWXReceiver msgReceiver;
	/**
	 * Set by MsgWXReceiver when a WeChat result broadcast arrives; onResume reads it and resets
	 * it.
	 */
	private Boolean isCallBack = false;
	/**
	 * Set just before WeChat is launched, so that the next onResume knows it is returning from
	 * WeChat.
	 */
	private Boolean isWXPay = false;

	/**
	 * Tag on the message the Alipay thread posts to mHandler.
	 */
	private final int RQF_PAY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		tgStatus = getIntent().getIntExtra(KEY_IS_TG, 2);
		initNav("订单支付", 0, 0);
		initViews();
		initDatas();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop means the receiver only listens while the
		// activity is started.
		initRegister();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (msgReceiver != null)
			unregisterReceiver(msgReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从微信支付返回时，若未收到支付结果广播则视为支付失败
		if (isWXPay == true) {
			if (isCallBack == false) {
				if (mLoadingDlg.isShowing()) {
					mLoadingDlg.dismiss();
				}
				Toast.makeText(this, "支付失败！", Toast.LENGTH_LONG).show();
			} else {
				isCallBack = false;
			}
			isWXPay = false;
		}
	}

	private void initViews() {
		// The dialog cannot be cancelled, so it stays up until a fail handler, the callback reply
		// or the WeChat result closes it.
		mLoadingDlg = new LoadingDialog(this);
		mLoadingDlg.setCancelable(false);

		showFee = (TextView) findViewById(R.id.total_submit);

		zfbImg = (ImageView) findViewById(R.id.ImageView_zfb);
		olImg = (ImageView) findViewById(R.id.ImageView_ol);

		if (tgStatus == 1) {
			// 这个特卖不支持线下支付
			findViewById(R.id.Btn_ol).setVisibility(View.INVISIBLE);
			findViewById(R.id.Line_bottom).setVisibility(View.INVISIBLE);
		}

		wxImg = (ImageView) findViewById(R.id.ImageView_wx);

		// Each option button marks its own icon selected and the other two unselected, then stores
		// its type code (1, 3 or 5) for submitOrder.
		findViewById(R.id.Btn_zfb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zfbImg.setImageResource(R.drawable.select_icon);
				olImg.setImageResource(R.drawable.unselect_icon);
				wxImg.setImageResource(R.drawable.unselect_icon);
				type = 1;
			}
		});

		findViewById(R.id.Btn_ol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zfbImg.setImageResource(R.drawable.unselect_icon);
				olImg.setImageResource(R.drawable.select_icon);
				wxImg.setImageResource(R.drawable.unselect_icon);
				type = 3;
			}
		});

		findViewById(R.id.Btn_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zfbImg.setImageResource(R.drawable.unselect_icon);
				olImg.setImageResource(R.drawable.unselect_icon);
				wxImg.setImageResource(R.drawable.select_icon);
				type = 5;
			}
		});

		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type stays 0 until an option is tapped, and PaySelectTip treats 0 as "nothing
				// chosen".
				PaySelectTip(type);
			}
		});
	}

	/**
	 * 支付方式选择
	 * 
	 */
	public void PaySelectTip(int type) {
		// Cancelling the previous tip toast keeps repeated taps from queuing toasts. Offline
		// payment (3) skips the loading dialog because it needs no SDK step. Note that submitOrder
		// reads the field type, not this parameter.
		if (type == 0) {
			if (tipToast != null) {
				tipToast.cancel();
			}

			tipToast = Toast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG);
			tipToast.setGravity(Gravity.CENTER, 0, 0);
			tipToast.show();
		} else {
			if (type != 3) {
				mLoadingDlg.setMessage("支付中...");
				mLoadingDlg.show();
			}

			// 提交订单
			submitOrder();
		}
	}

	/**
	 * Must run after initViews, because it writes the amount into showFee.
	 */
	private void initDatas() {
		zpri = getIntent().getStringExtra(KEY_PAY_MONEY);
		orderId = getIntent().getIntExtra(KEY_ORDER_ID, 0);
		showFee.setText("实付款    ￥" + zpri);
	}

	/**
	 * The server's reply decides which payment path runs; every parameter is sent as a string.
	 */
	private void submitOrder() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("type", String.valueOf(type));
		params.put("id", String.valueOf(orderId));
		params.put("uid", MyApp.uid);
		params.put("moy", String.valueOf(zpri));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/reqData?action=payOrd", params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject response = new JSONObject(content);
					int code = response.getInt("code");
					// Any code other than 100 only shows the server's msg.
					if (code == 100) {
						// 请求成功
						JSONObject data = response.getJSONObject("data");
						if (type == 3) {
							// 线下付款
							Intent intent = AppIntent.getMyNewOrderActivity(PayOrderActivity.this);
							// CLEAR_TOP plus finish removes this screen from the back stack, so
							// Back does not return to payment.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("KEY_WHERE", KEY_ORDER);
							startActivity(intent);
							finish();
						} else {
							// A missing Alipay field makes getString throw JSONException, which is
							// caught below, so no payment starts.
							if (type == 1) {
								// 支付宝支付
								if (data.has("alipayObj")) {
									JSONObject alipayObj = data.getJSONObject("alipayObj");

									String pid = alipayObj.getString("partner");

									// 支付通知地址
									String notifyUrl = alipayObj.getString("notify_url");

									// 当前需要支付的总价
									float tfee = Float.parseFloat(alipayObj.getString("total_fee"));

									// 商户订单编号
									String tradeId = alipayObj.getString("out_trade_no");

									// 商品名称
									String ti = alipayObj.getString("subject");

									// 描述
									String des = alipayObj.getString("body");

									// 签名用的私钥
									String codeprivate = alipayObj.getString("rsa_private");

									// 支付宝账户
									String acount = alipayObj.getString("seller_id");

									// The show URL is passed as null; the other fields come
									// straight from the server's alipayObj.
									startZfbClient(pid, notifyUrl, tfee, tradeId, ti, des, null, codeprivate, acount);
								}
							} else if (type == 2) {
								if (data.has("unionpayObj")) {
									JSONObject unObj = data.getJSONObject("unionpayObj");

									String tn = unObj.getString("tn");
									unObj.getString("txnTime");
									// UnionPay reports back through onActivityResult with a
									// "pay_result" extra.
									UPPayAssistEx.startPayByJAR(PayOrderActivity.this, PayActivity.class, null, null,
											tn, mMode);
									mLoadingDlg.dismiss();
								}
							} else if (type == 5) {
								// 微信支付
								if (data.has("weixinObj")) {
									JSONObject wxObj = data.getJSONObject("weixinObj");
									String partner = wxObj.getString("partnerid");
									String prepayId = wxObj.getString("prepayid");
									String nonceStr = wxObj.getString("noncestr");
									String timeStamp = wxObj.getString("timestamp");
									String packageValue = wxObj.getString("package");
									String sign = wxObj.getString("sign");
									// Set before launching so that onResume runs its check even
									// when the SDK returns quickly.
									isWXPay = true;
									// 开始微信调起支付
									startWXPay(partner, prepayId, nonceStr, timeStamp, packageValue, sign);
								}
							}

							// Shown for every online type once its launch has been attempted.
							Toast.makeText(PayOrderActivity.this, response.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// 请求失败
						// 错误信息提示
						Toast.makeText(PayOrderActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int code, String content) {
				super.onFail(code, content);
				// Only the network failure closes the dialog here; a successful reply leaves that
				// to the payment path.
				mLoadingDlg.dismiss();
			}
		});
	}

	/**
	 * 开始微信调起支付
	 * 
	 * @param partner
	 * @param prepayId
	 * @param nonceStr
	 * @param timeStamp
	 * @param packageValue
	 * @param sign
	 */
	private void startWXPay(String partner, String prepayId, String nonceStr, String timeStamp, String packageValue,
			String sign) {
		// The same app id string is used to create the API, register it and fill the request.
		// Install and API-support checks come first, so sendReq only runs when WeChat can take the
		// request.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(PayOrderActivity.this, "YOUR_WX_APP_ID", true);
		wxApi.registerApp("YOUR_WX_APP_ID");

		if (!wxApi.isWXAppInstalled()) {
			// 没有安装微信不能支付
			Toast toast = Toast.makeText(PayOrderActivity.this, "没有安装微信", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (!wxApi.isWXAppSupportAPI()) {
			// 当前的版本不支持支付功能
			Toast toast = Toast.makeText(PayOrderActivity.this, "当前版本不支持支付功能", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// 调起微信支付
			PayReq req = new PayReq();
			req.appId = "YOUR_WX_APP_ID";
			req.partnerId = partner;
			req.prepayId = prepayId;
			req.packageValue = packageValue;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.sign = sign;
			wxApi.sendReq(req);
		}
	}

	/**
	 * 开始调用支付宝进行支付
	 */
	private void startZfbClient(String pid, String notifyUrl, float tpri, String orderNo, String proName, String con,
			String showUrl, String sign, String account) {
		// The order string is built first. PayTask.pay blocks until the Alipay flow ends, so it
		// runs on its own thread.
		final String orderInfo = ZfbPayUtil.getOrderInfo(pid, notifyUrl, tpri, orderNo, proName, con, showUrl, sign,
				account);

		Thread payThread = new Thread() {
			public void run() {
				PayTask alipay = new PayTask(PayOrderActivity.this);
				// 调用支付接口
				String result = alipay.pay(orderInfo);

				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				// Hands the raw result string to mHandler so that parsing, toasts and the
				// follow-up request run on the main thread.
				mHandler.sendMessage(msg);
			}
		};
		payThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Result result = new Result((String) msg.obj);
			result.parseResult();
			if ("9000".equals(result.resultCode)) {
				payOrderCallback(orderId, 1, Float.parseFloat(zpri));
				// 支付成功
			} else {
				payOrderCallback(orderId, 0, Float.parseFloat(zpri));
				// 支付失败
			}
			Toast.makeText(PayOrderActivity.this, result.resultStatus, Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * 支付回调
	 * 
	 * @param id
	 *            <b>订单ID</b>
	 * @param stat
	 *            <b>支付结果<br>
	 *            1-支付成功<br>
	 *            0-支付失败<br>
	 *            </b>
	 * @param zpri
	 *            <b>实际支付价格</b>
	 */
	public void payOrderCallback(int id, final int stat, float zpri) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("id", String.valueOf(id));
		params.put("uid", MyApp.uid);
		params.put("stat", String.valueOf(stat));
		params.put("zpri", String.valueOf(zpri));

		Toast.makeText(PayOrderActivity.this, "orderId:" + id + " zpri:" + zpri + " stat:" + stat, Toast.LENGTH_SHORT)
				.show();

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/reqData?action=payOrdCallback", params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject response = new JSONObject(content);
					int code = response.getInt("code");

					Toast.makeText(PayOrderActivity.this, content, Toast.LENGTH_LONG).show();

					if (code == 100) {
						// With code 100 and a stat of 0 the user stays on this screen; only the
						// dialog closes.
						if (stat == 1) {
							// 支付成功进入订单列表
							MyApp.instance.clearCartData();

							Intent intent = AppIntent.getMyNewOrderActivity(PayOrderActivity.this);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("KEY_WHERE", KEY_ORDER);
							startActivity(intent);
							finish();
						}
					} else {
						// 错误信息提示
						Toast.makeText(PayOrderActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}

					// Runs for every parsed reply, so the dialog closes whether or not the server
					// accepted the result.
					if (mLoadingDlg.isShowing()) {
						mLoadingDlg.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int code, String content) {
				super.onFail(code, content);
				mLoadingDlg.dismiss();
			}
		});
	}

	public Handler pHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}

		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			payOrderCallback(orderId, 1, Float.parseFloat(zpri));
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		Toast.makeText(PayOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 注册广播
	 */
	private void initRegister() {
		// A new receiver is created on every onStart, which matches the unregister in onStop.
		msgReceiver = new MsgWXReceiver();

		// 注册消息
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(KEY_LOCATION);
		registerReceiver(msgReceiver, intentFilter);
		AppConfig.KEY_ACTION_FROM = 3;
	}

	/**
	 * An inner class, so it writes isCallBack and reads orderId and zpri of the activity directly.
	 */
	public class MsgWXReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (KEY_LOCATION.equals(intent.getAction())) {
					int result = intent.getIntExtra(KEY_RESULT, 0);
					Log.v("onReceive", "The Result is " + result);
					// Set before branching, so onResume will not add its own failure toast for
					// this result.
					isCallBack = true;
					if (result == 0) {
						Toast.makeText(PayOrderActivity.this, "orderId:" + orderId + " zpri:" + zpri,
								Toast.LENGTH_SHORT).show();

						// A result of 0 goes through the same server callback as the other SDKs;
						// that reply closes the dialog and moves on.
						payOrderCallback(orderId, 1, Float.parseFloat(zpri));
					} else {
						// Results other than -2 and -1 leave the message empty.
						String Msg = "";
						if (result == -2) {
							Msg = "用户取消了支付";
						} else if (result == -1) {
							Msg = "支付失败！";
						}
						mLoadingDlg.dismiss();
						Log.v("onReceive2222", "The Result is " + result);
						Toast.makeText(PayOrderActivity.this, Msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}

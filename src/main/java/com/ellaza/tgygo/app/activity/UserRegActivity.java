/*
 * Registers a new account by phone number in three network steps. The image code is fetched into
 * tuxingImg on start and on every tap of the image. The acode button checks the phone and a
 * 4-character image code, then asks the server to send the code typed into acodeEt; the register
 * button checks all fields and posts the registration. On success, doRegRes logs in with the same
 * field values and doLoginRes stores the user before opening the main screen. acodeHandler runs a
 * 60-second countdown on the acode button, and onDestroy cancels it.
 */
package com.ellaza.tgygo.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.dialog.AlertDialog;
import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.ellaza.tgygo.app.net.AsyncHttpClientUtil;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.net.GraphAsyncCallback;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UserRegActivity extends BaseActivity implements View.OnClickListener {

	private EditText unEt;//用户名编辑框
	private ImageView unDelBtn;//用户名删除按钮
	private EditText acodeEt;//验证码编辑框
	private TextView acodeBtn;//获取验证码按钮
	private EditText pwdEt;//密码编辑框
	private ImageView pwdDelBtn;//清空密码按钮
	private EditText repwdEt;//重复密码编辑框
	private ImageView repwdDelBtn;//清空重复密码
	private EditText codeEt;//渠道号编辑框
	private ImageView codeDelBtn;//清空渠道号按钮
	private TextView regBtn;//注册按钮

	private AsyncHttpClient mHttpClient;
	private LoadingDialog mLoadingDlg;
	private AlertDialog mAlertDialog;
	
	private ImageView tuxingImg;
	private EditText tuxingEt;
	
	/**
	 * Seconds left in the countdown; startAcodeAnim sets it to 60 and each handler message
	 * decrements it by one.
	 */
	private int acodeIndex;
	/**
	 * Each message shows the current count, then decrements it and reschedules itself one second
	 * later while the count stays above zero. Trace from 60: the first message, one second after
	 * startAcodeAnim, shows 60. The message that shows 1 drops the count to 0, so that same call
	 * restores the label and re-enables the button, about 60 seconds after the start.
	 */
	private Handler acodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			acodeBtn.setText("正在获取（" + acodeIndex + "）");
			acodeIndex--;
			if (acodeIndex > 0) {
				acodeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				acodeBtn.setText("获取验证码");
				acodeBtn.setEnabled(true);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		initNav(getResources().getString(R.string.user), 0, 0);
		initViews();
		initDatas();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		mHttpClient = new AsyncHttpClient();
		mLoadingDlg = new LoadingDialog(UserRegActivity.this);

		unEt = (EditText) findViewById(R.id.EditText_un);
		acodeEt = (EditText) findViewById(R.id.EditText_acode);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);
		repwdEt = (EditText) findViewById(R.id.EditText_repwd);
		codeEt = (EditText) findViewById(R.id.EditText_code);
		tuxingEt = (EditText) findViewById(R.id.EditText_tuxingma);
		unDelBtn = (ImageView) findViewById(R.id.Btn_del_un);
		unDelBtn.setOnClickListener(this);
		pwdDelBtn = (ImageView) findViewById(R.id.Btn_del_pwd);
		pwdDelBtn.setOnClickListener(this);
		codeDelBtn = (ImageView) findViewById(R.id.Btn_del_code);
		codeDelBtn.setOnClickListener(this);
		repwdDelBtn = (ImageView) findViewById(R.id.Btn_del_repwd);
		repwdDelBtn.setOnClickListener(this);
		acodeBtn = (TextView) findViewById(R.id.Btn_acode);
		acodeBtn.setOnClickListener(this);
		regBtn = (TextView) findViewById(R.id.Btn_reg);
		regBtn.setOnClickListener(this);
		tuxingImg = (ImageView) findViewById(R.id.imageView_tuxingma);
		tuxingImg.setOnClickListener(this);
		// The image code is requested as soon as the views exist; tapping the image requests a new
		// one through the same call in onClick.
		AsyncHttpClientUtil.getInstance2(UserRegActivity.this).getImg(UserRegActivity.this, "https://shop.example/app/checkCode", new GraphAsyncCallback(UserRegActivity.this){
			@Override
			public void onGraph(Bitmap tmpBitmap) {
				super.onGraph(tmpBitmap);
				tuxingImg.setImageBitmap(tmpBitmap);
			}
		});
		// A single dialog is reused for every registration validation message; its only button
		// just dismisses it.
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns("确定");
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}

	private void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_del_un:
			unEt.setText(null);
			break;
		case R.id.Btn_del_pwd:
			pwdEt.setText(null);
			break;
		case R.id.Btn_acode:
			String acodePhone = unEt.getText().toString();
			// matches requires the whole string to fit: exactly 11 digits starting with 1, so
			// 12345678901 passes while a 10-digit number or one with a leading space fails.
			if (!acodePhone.matches("[1][0-9]{10}")) {
				Toast.makeText(UserRegActivity.this, "抱歉，手机号格式不正确！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The image code is trimmed and must be exactly 4 characters; its content is checked
			// only by the server.
			if(tuxingEt.getText().toString().trim().length()!=4){
				Toast.makeText(this, "请正确输入图形码", Toast.LENGTH_SHORT).show();
				return;
			}
			loadAcode(acodePhone);
			collapseSoftInputMethod(unEt);
			collapseSoftInputMethod(pwdEt);
			collapseSoftInputMethod(acodeEt);
			break;
		case R.id.Btn_reg:
			String phone = unEt.getText().toString();
			String pwd = pwdEt.getText().toString();
			String repwd = repwdEt.getText().toString();
			String acode = acodeEt.getText().toString();
			// The checks run in this order and stop at the first failure, so only one message is
			// shown per tap: phone, then a 6-digit code, then a password of at least 6 characters,
			// then the repeated password.
			if (!phone.matches("[1][0-9]{10}")) {
				mAlertDialog.setMsg("抱歉，手机号格式不正确！");
				mAlertDialog.show();
				return;
			}
			if (!acode.matches("[0-9]{6}")) {
				mAlertDialog.setMsg("抱歉，验证码格式不正确！");
				mAlertDialog.show();
				return;
			}
			if (pwd.length() < 6) {
				mAlertDialog.setMsg("抱歉，密码不应小于6位！");
				mAlertDialog.show();
				return;
			}
			if (!pwd.equals(repwd)) {
				mAlertDialog.setMsg("抱歉，请确认两次密码输入一致！");
				mAlertDialog.show();
				return;
			}
			mLoadingDlg.setMessage("注册中...");
			mLoadingDlg.show();
			// An empty code field becomes null, so reg leaves incode out of the request rather
			// than sending an empty value.
			String incode = codeEt.getText().toString();
			if (codeEt.length() < 1) {
				incode = null;
			}
			reg(phone, acode, pwd, repwd, incode);
			collapseSoftInputMethod(unEt);
			collapseSoftInputMethod(pwdEt);
			collapseSoftInputMethod(acodeEt);
			break;
		case R.id.imageView_tuxingma:
			AsyncHttpClientUtil.getInstance2(UserRegActivity.this).getImg(UserRegActivity.this, "https://shop.example/app/checkCode", new GraphAsyncCallback(UserRegActivity.this){
				@Override
				public void onGraph(Bitmap tmpBitmap) {
					super.onGraph(tmpBitmap);
					tuxingImg.setImageBitmap(tmpBitmap);
				}
			});
			break;
		case R.id.Btn_del_repwd:
			repwdEt.setText(null);
			break;
		case R.id.Btn_del_code:
			codeEt.setText(null);
			break;
		}
	}

	/**
	 * The phone goes as un together with the trimmed image code and a fixed type value; on code
	 * 100 the countdown starts, and the server's msg is shown whether or not the request
	 * succeeded.
	 */
	private void loadAcode(String un) {//un=un&acode=&imgCode=&type=5
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", un);
		params.put("imgCode", tuxingEt.getText().toString().trim());
		params.put("type", String.valueOf(5));
		AsyncHttpClientUtil.getInstance2(UserRegActivity.this).SendCode(UserRegActivity.this, "https://shop.example/app/smsApp?action=sendCode", params, new DefaultAsyncCallback(UserRegActivity.this){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 100) {
						startAcodeAnim();
					}
					Toast.makeText(UserRegActivity.this,
							json.getString("msg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON or lacks code or msg is reported to the user as a
					// generic data error.
					Toast.makeText(UserRegActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			
			}
		});
	}

	private void reg(String un, String acode, String pwd, String repwd,
			String incode) {// 注册请求//un=&acode=&mcode=&pwd=&repwd=&cityId=1&incode=(可选)
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", un);
		// The code the user typed goes as mcode; the acode parameter always carries MyApp.acode,
		// as in every request in this file.
		params.put("mcode", acode);
		params.put("pwd", pwd);
		params.put("repwd", repwd);
		params.put("cityId", "1");
		// incode is added only when onClick passed a non-null value, so an empty code field sends
		// no incode key.
		if (incode != null) {
			params.put("incode", incode);
		}
		AsyncHttpClientUtil.getInstance2(UserRegActivity.this).register(UserRegActivity.this, "https://shop.example/app/loginApp?action=reg", params, new DefaultAsyncCallback(UserRegActivity.this,mLoadingDlg){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRegRes(s);
			}
		});
	}

	private void doRegRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			// On success the loading dialog stays in use for the follow-up login, which reads the
			// name and password back from the fields; the msg toast is shown for success and
			// failure alike.
			if (json.getInt("code") == 100) {
				mLoadingDlg.setMessage("跳转中...");
				login(unEt.getText().toString(), pwdEt.getText().toString());
			}
			Toast.makeText(UserRegActivity.this, json.getString("msg"),
					Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The button is disabled before the first message is queued, so while a countdown runs a
	 * second tap cannot start another one alongside it.
	 */
	private void startAcodeAnim() {
		acodeIndex = 60;
		acodeBtn.setEnabled(false);
		acodeHandler.sendEmptyMessageDelayed(0, 1000);
	}

	private void login(String un, String pwd) {
		mLoadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", un);
		params.put("pwd", pwd);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://shop.example/app/loginApp?action=login", params,
				new DefaultAsyncCallback(UserRegActivity.this, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						doLoginRes(s);
					}
				});
	}

	private void doLoginRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			// Unlike the login screen, only uid, un and the optional unm are stored. Success opens
			// the main screen with CLEAR_TOP, which removes the activities above an existing
			// MainActivity, before this screen finishes.
			if (json.getInt("code") == 100) {
				JSONObject data = json.getJSONObject("data");
				String uid = data.getString("uid");
				String un = data.getString("un");
				if (data.has("unm")) {
					String unm = data.getString("unm");
					SharedPreferencesUtil.write(UserRegActivity.this, "UNM",
							unm);
				}
				SharedPreferencesUtil.write(UserRegActivity.this, "UID", uid);
				SharedPreferencesUtil.write(UserRegActivity.this, "UN", un);
				MyApp.uid = uid;
				Intent intent = AppIntent.getMainActivity(this);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(UserRegActivity.this, json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(UserRegActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping the pending messages stops the countdown from updating acodeBtn after the
		// activity is destroyed; passing null removes every message and callback.
		acodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

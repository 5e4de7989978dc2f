/*
 * Signs a user in with the name field and a password. onClick dispatches every button on the
 * screen, and the login button shows the loading dialog and calls login once a non-empty password
 * is entered. login posts the credentials with MyApp.acode and hands the raw reply to doLoginRes.
 * On code 100, doLoginRes stores the returned user fields in shared preferences and MyApp.uid,
 * then finishes. Leaving by the nav button or the back key leads to MainActivity.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText unEt;
	private EditText pwdEt;
	private ImageView unDelBtn;
	private ImageView pwdDelBtn;
	private TextView regBtn;
	private TextView loginBtn;
	private TextView forgetPwdBtn;

	private LoadingDialog mLoadingDlg;
	/**
	 * Intent extra read by doLoginRes; when the extra is absent it defaults to ACTION_ORDER.
	 */
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final int ACTION_BACK = 1;
	public static final int ACTION_ORDER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initNav(getResources().getString(R.string.user), 0, 0);
		initViews();
		initDatas();
	}

	private void initViews() {
		mLoadingDlg = new LoadingDialog(UserLoginActivity.this);
		mLoadingDlg.setMessage(R.string.loading);
		forgetPwdBtn = (TextView) findViewById(R.id.Btn_forget);
		// Draws the forgot-password text underlined so it reads as a link.
		forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPwdBtn.setOnClickListener(this);
		unEt = (EditText) findViewById(R.id.EditText_un);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);
		unDelBtn = (ImageView) findViewById(R.id.Btn_del_un);
		unDelBtn.setOnClickListener(this);
		pwdDelBtn = (ImageView) findViewById(R.id.Btn_del_pwd);
		pwdDelBtn.setOnClickListener(this);
		loginBtn = (TextView) findViewById(R.id.Btn_login);
		loginBtn.setOnClickListener(this);
		regBtn = (TextView) findViewById(R.id.Btn_reg);
		regBtn.setOnClickListener(this);
	}

	private void initDatas() {
	}

	@Override
	public void onClick(View v) {
		// One listener serves the two clear buttons, login, register and forgot-password; views
		// with other ids fall through and do nothing.
		switch (v.getId()) {
		case R.id.Btn_del_un:
			unEt.setText(null);
			break;
		case R.id.Btn_del_pwd:
			pwdEt.setText(null);
			break;
		case R.id.Btn_login:
			String phone = unEt.getText().toString();
			String pwd = pwdEt.getText().toString();
			
			
			// Only the password is checked here; the name field is sent as typed, even when empty,
			// and the server's msg reports any rejection.
			if (pwd.length() <= 0) {
				Toast.makeText(UserLoginActivity.this, "抱歉，密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			mLoadingDlg.setMessage("登录中...");
			mLoadingDlg.show();
			login(phone, pwd);
			break;
		case R.id.Btn_reg:
			Intent intent = AppIntent.getUserRegActivity(this);
			startActivity(intent);
			break;
		case R.id.Btn_forget:
			startActivity(AppIntent.getFindPwd1Activity(this));
			break;
		}
	}

	private void login(String un, String pwd) {
		mLoadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", un);
		params.put("pwd", pwd);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://shop.example/app/loginApp?action=login", params,
				new DefaultAsyncCallback(UserLoginActivity.this, mLoadingDlg) {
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
			// Only code 100 counts as success; uid, un and u are required, so if any is missing
			// getString throws and the catch below only logs it, leaving the user on this screen.
			if (json.getInt("code") == 100) {
				JSONObject data = json.getJSONObject("data");
				String uid = data.getString("uid");
				String un = data.getString("un");
				// unm and cellPhone are optional: each is written only when present, so a value
				// stored earlier is not overwritten when the reply omits it.
				if (data.has("unm")) {
					String unm = data.getString("unm");
					SharedPreferencesUtil.write(UserLoginActivity.this, "UNM",
							unm);
				}
				String u = data.getString("u");
				String cp = null;
				if (data.has("cellPhone")) {
					cp = data.getString("cellPhone");
					SharedPreferencesUtil.write(UserLoginActivity.this, "CP", cp);
				}
				SharedPreferencesUtil.write(UserLoginActivity.this, "UID", uid);
				SharedPreferencesUtil.write(UserLoginActivity.this, "UN", un);
				SharedPreferencesUtil.write(UserLoginActivity.this, "U", u);
				if (getIntent().getIntExtra(KEY_ACTION, ACTION_ORDER) == ACTION_ORDER) {
					finish();
				} else {
					finish();
				}
				// The uid is kept in memory as well as in preferences, so code reading MyApp.uid
				// sees the login without a preferences lookup.
				MyApp.uid = uid;
				finish();
			} else {
				Toast.makeText(UserLoginActivity.this, json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void leftNavBtnBack() {
		// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward, removing the
		// activities above it and reusing that instance rather than creating a new one.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	};

	@Override
	public void onBackPressed() {
		// super finishes this screen; the extra call also opens MainActivity, so the back key and
		// the nav button end up in the same place.
		super.onBackPressed();
		leftNavBtnBack();
	}
}

/*
 * Password-reset screen where one click handler serves two buttons. The code button asks the
 * server to text a type-6 verification code to the phone, and the submit button sends the phone,
 * the six-digit code and the new password to RePwd. Both go through request(), which posts the
 * parameters and shows the server's msg; the screen closes only after a successful reset.
 */
package com.ellaza.tgygo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.constants.AppInterface;
import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码: 手机号 + 短信验证码(type 6) + 新密码
 */
public class FindPwd1Activity extends BaseActivity implements View.OnClickListener {

	private EditText unEt, acodeEt, pwdEt, repwdEt;
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initNav("找回密码", 0, 0);
		mLoadingDlg = new LoadingDialog(this);
		unEt = (EditText) findViewById(R.id.EditText_un);
		acodeEt = (EditText) findViewById(R.id.EditText_acode);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);
		repwdEt = (EditText) findViewById(R.id.EditText_repwd);
		findViewById(R.id.Btn_acode).setOnClickListener(this);
		findViewById(R.id.Btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons need a valid phone, so it is checked before the button is identified. The
		// text is not trimmed, so a trailing space fails the match.
		String phone = unEt.getText().toString();
		if (!phone.matches("[1][0-9]{10}")) {
			Toast.makeText(this, "抱歉，手机号格式不正确！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		// acode here is the app-wide MyApp.acode, not the typed verification code, which is sent
		// as mcode further down.
		params.put("acode", MyApp.acode);
		params.put("un", phone);
		// The code request returns here without showing the loading dialog and never closes the
		// screen.
		if (v.getId() == R.id.Btn_acode) {
			params.put("type", String.valueOf(6));
			request(AppInterface.SendCode, params, false);
			return;
		}
		String acode = acodeEt.getText().toString();
		String pwd = pwdEt.getText().toString();
		if (!acode.matches("[0-9]{6}")) {
			Toast.makeText(this, "抱歉，验证码格式不正确！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pwd.length() < 6) {
			Toast.makeText(this, "抱歉，密码不应小于6位！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pwd.equals(repwdEt.getText().toString())) {
			Toast.makeText(this, "抱歉，请确认两次密码输入一致！", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("mcode", acode);
		params.put("pwd", pwd);
		// repwd repeats pwd because the match with the confirmation field has already been checked
		// locally.
		params.put("repwd", pwd);
		mLoadingDlg.setMessage("提交中...");
		mLoadingDlg.show();
		request(AppInterface.RePwd, params, true);
	}

	/** 发送请求, 提示服务端消息; 重置成功后关闭 */
	private void request(String url, RequestParams params, final boolean finishOnOk) {
		new AsyncHttpClient().post(url, params, new DefaultAsyncCallback(this,
				mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					// finishOnOk is false for the code request, so a code 100 reply there only
					// shows the message.
					if (finishOnOk && json.getInt("code") == 100) {
						finish();
					}
					Toast.makeText(FindPwd1Activity.this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

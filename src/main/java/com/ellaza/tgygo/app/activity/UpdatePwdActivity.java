/*
 * Lets a signed-in user change the password. The update button's handler reads both fields and
 * requires them to be non-empty and identical. It then shows the loading dialog and calls
 * updatePwd, which posts the stored UID and both values. When the JSON reply carries code 100, the
 * screen closes, and the reply's msg is shown as a toast in every parsed case.
 */
package com.ellaza.tgygo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {

	/**
	 * Created once in initViews and shared by the click handler, which shows it, and by the
	 * request callback, which receives it.
	 */
	private LoadingDialog mLoadingDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initNav("修改密码", 0, 0);
		initViews();
	}

	private void initViews() {
		mLoadingDlg = new LoadingDialog(UpdatePwdActivity.this);
		final EditText pwdEt = (EditText) findViewById(R.id.EditText_oldPwd);
		final EditText repwdEt = (EditText) findViewById(R.id.EditText_newPwd);
		
		findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pwd1 = pwdEt.getText().toString();
				String pwd2 = repwdEt.getText().toString();
				// An empty first field is rejected before the equality check, so two empty fields
				// never reach the server.
				if (pwd1.length() != 0) {
					if (pwd1.equals(pwd2)) {
						mLoadingDlg.setMessage("更新中...");
						mLoadingDlg.show();
						updatePwd(pwd1,pwd2);
					} else {
						Toast.makeText(UpdatePwdActivity.this, "抱歉，两次密码不一致！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(UpdatePwdActivity.this, "抱歉，密码格式不正确！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	/**
	 * 更新密码
	 * @param pwd1 新密码
	 * @param pwd2 重复的新密码
	 */
	private void updatePwd(String pwd1,String pwd2) {//action=pwd&acode=&uid=&pwd=&repwd=
		// UID is the key the login and registration screens write after a successful login.
		String uid = SharedPreferencesUtil.read(UpdatePwdActivity.this, "UID");
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", uid);
		params.put("pwd", pwd1);
		params.put("repwd", pwd2);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://shop.example/app/loginApp?action=pwd", params, new DefaultAsyncCallback(UpdatePwdActivity.this,mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					// Any other code keeps the screen open so the user can retry; a reply that is
					// not valid JSON or lacks code or msg only logs the stack trace.
					if (json.getInt("code") == 100) {
						finish();
					}
					Toast.makeText(UpdatePwdActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

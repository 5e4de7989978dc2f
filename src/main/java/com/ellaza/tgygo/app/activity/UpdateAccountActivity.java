/*
 * Lets the user change the nickname. Every time the screen resumes, the stored account name (UN)
 * and nickname (UNM) are read from shared preferences into the two fields. The update button sends
 * the new nickname to the server; code 100 writes it to UNM and closes the screen, and the
 * server's msg is shown in every case.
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

public class UpdateAccountActivity extends BaseActivity {

	/**
	 * unEt shows the account name from UN; only the text in unmEt is sent.
	 */
	private EditText unmEt, unEt;
	private LoadingDialog mLoadingDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		initNav("个人设置",0,0);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means any unsaved edit is replaced by the stored values whenever the
		// screen resumes.
		initDatas();
	}
	
	private void initViews() {
		unmEt = (EditText)findViewById(R.id.EditText_unm);
		unEt = (EditText)findViewById(R.id.EditText_un);
		findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String unm = unmEt.getText().toString();
				// Blank or whitespace-only input is rejected, but the nickname is sent untrimmed;
				// for example, " Tom " is sent with its spaces.
				if(unm.trim().length() == 0){
					Toast.makeText(UpdateAccountActivity.this, "抱歉，昵称格式不正确！", Toast.LENGTH_SHORT).show();
					return;
				}
				mLoadingDlg.setMessage("更新中...");
				mLoadingDlg.show();
				addProfile(unm);
				
			}
		});
		
		// Created after the listener is set; this is fine because the listener only uses it on a
		// click, after initViews has finished.
		mLoadingDlg = new LoadingDialog(this);
	}
	
	private void initDatas() {
		String un = SharedPreferencesUtil.read(this, "UN");
		String unm = SharedPreferencesUtil.read(this, "UNM");
		
		unEt.setText(un);
		unmEt.setText(unm);
		
	}
	
	
	private void addProfile(final String unm){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// Sent as plain query parameters, without the "__" signing used on the redemption screen.
		params.put("unm", unm);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		
		httpClient.get(this, "https://shop.example/app/reqData?action=addProfile", params, new DefaultAsyncCallback(this, mLoadingDlg){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);

					int code = json.getInt("code");

					// 请求成功，保存新昵称
					if (code == 100) {
						
						// The local copy is written only after the server accepts the nickname, so
						// a rejected one is not stored here.
						SharedPreferencesUtil.write(UpdateAccountActivity.this, "UNM", unm);
						UpdateAccountActivity.this.finish();
					}
					
					// Shown even after finish(), because a toast does not need the activity to
					// stay open.
					Toast.makeText(UpdateAccountActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Form screen that adds a delivery address or edits an existing one, as chosen by intent extras:
 * KEY_ACTION 1 means edit the entry whose id is KEY_ADDRESS_ID, and any other value means add. In
 * edit mode it fetches the user's whole address list and fills the form from the entry whose id
 * matches aid. Saving checks name, phone and address locally, then sends them with MyApp.uid to
 * the edit or save endpoint, and closes the screen when the server answers code 100.
 */
package com.ellaza.tgygo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.AddressBean;
import com.ellaza.tgygo.app.constants.AppInterface;
import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增(KEY_ACTION 2)/编辑(KEY_ACTION 1, KEY_ADDRESS_ID)收货地址
 */
public class EditAddressActivity extends BaseActivity {

	private EditText nameEt, phoneEt, addrEt;
	private RadioButton femaleRb;
	private CheckBox defCb;
	private LoadingDialog mLoadingDlg;
	private int aid;
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		// A missing KEY_ACTION defaults to 2, so the screen opens in add mode.
		isEdit = getIntent().getIntExtra("KEY_ACTION", 2) == 1;
		// Defaults to 0 when the extra is absent; only edit mode uses it.
		aid = getIntent().getIntExtra("KEY_ADDRESS_ID", 0);
		initNav(isEdit ? "编辑地址" : "新增地址", 0, 0);
		mLoadingDlg = new LoadingDialog(this);
		nameEt = (EditText) findViewById(R.id.EditText_name);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		addrEt = (EditText) findViewById(R.id.EditText_address);
		femaleRb = (RadioButton) findViewById(R.id.RadioButton_female);
		defCb = (CheckBox) findViewById(R.id.CheckBox_default);
		findViewById(R.id.Btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// Only edit mode prefills the form. The request runs asynchronously, so the form starts
		// empty and is filled when the reply arrives.
		if (isEdit) {
			loadAddress();
		}
	}

	/** 从地址列表中取出要编辑的一条填入表单 */
	private void loadAddress() {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		new AsyncHttpClient().get(AppInterface.ListAddress, params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							// Any code other than 100 leaves the form empty without a message.
							if (json.getInt("code") != 100) {
								return;
							}
							List<AddressBean> adr = new Gson().fromJson(json
									.getJSONObject("data").getString("items"),
									new TypeToken<List<AddressBean>>() {
									}.getType());
							for (AddressBean a : adr) {
								// Every matching entry overwrites the fields, so with duplicate
								// ids the last one wins. Sex is compared with 女 to set the female
								// button, and isDefault with "1" to set the checkbox.
								if (a.getAid() == aid) {
									nameEt.setText(a.getName());
									phoneEt.setText(a.getPhone());
									addrEt.setText(a.getAddress());
									femaleRb.setChecked("女".equals(a.getSex()));
									defCb.setChecked("1".equals(a.getIsDefault()));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void save() {
		String name = nameEt.getText().toString().trim();
		String phone = phoneEt.getText().toString().trim();
		String addr = addrEt.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "请填写收件人！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Accepts exactly 11 digits that start with 1: a 1 followed by ten digits passes, while
		// ten digits in total or a leading 2 fails.
		if (!phone.matches("[1][0-9]{10}")) {
			Toast.makeText(this, "请填写正确的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (addr.length() == 0) {
			Toast.makeText(this, "请填写收货地址！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("userName", name);
		// Gender and the default flag are sent as 女/男 and "1"/"0", the same values loadAddress
		// checks when reading an entry back.
		params.put("gender", femaleRb.isChecked() ? "女" : "男");
		params.put("cellPhone", phone);
		params.put("address", addr);
		params.put("isDef", defCb.isChecked() ? "1" : "0");
		// Only edit requests carry aid, and they go to EditAddress; adds go to SaveAddress.
		if (isEdit) {
			params.put("aid", String.valueOf(aid));
		}
		// Shown before the request, and the same dialog is handed to the callback.
		mLoadingDlg.show();
		new AsyncHttpClient().get(isEdit ? AppInterface.EditAddress
				: AppInterface.SaveAddress, params, new DefaultAsyncCallback(
				this, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					// The server's msg is shown whether or not the save succeeded; only code 100
					// closes the screen.
					if (json.getInt("code") == 100) {
						finish();
					}
					Toast.makeText(EditAddressActivity.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

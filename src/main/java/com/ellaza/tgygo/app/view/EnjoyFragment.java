/*
 * Discovery screen with five entry buttons and a balance shown in the top bar. A tap opens the
 * login screen when no uid is set. With a user, three buttons open one detail activity and pass
 * "KEY_WITCH_ENJOY" as 0, 1 or 2 to say which entry was chosen. The other two open a second
 * activity with "KEY_TYPE" 1 or 2. onActivityCreated binds the bar and buttons, and every onResume
 * reloads the balance.
 */
package com.ellaza.tgygo.app.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.net.AsyncHttpClientUtil;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现
 * 
 */
@SuppressLint("HandlerLeak")
public class EnjoyFragment extends BaseFragment implements View.OnClickListener {

	private TextView scoreTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_enjoy, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initNav must run first because it sets scoreTxt, which the balance callback writes to.
		initNav();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}

	private void initNav() {
		((TextView) getView().findViewById(R.id.Nav_title))
				.setText(R.string.enjoy);
		getView().findViewById(R.id.Nav_Btn_left).setVisibility(View.INVISIBLE);
		scoreTxt = (TextView) getView().findViewById(R.id.Nav_txt);
	}

	private void initViews() {

		getView().findViewById(R.id.Btn_enjoySf).setOnClickListener(this);
		getView().findViewById(R.id.Btn_srsx).setOnClickListener(this);
		getView().findViewById(R.id.Btn_goodLuck).setOnClickListener(this);
		getView().findViewById(R.id.Btn_enjoySqk).setOnClickListener(this);
		getView().findViewById(R.id.Btn_enjoySgh).setOnClickListener(this);

	}

	private void initDatas() {
		loadUserScore();
	}

	@Override
	public void onClick(View v) {
		if (MyApp.uid == null) {
			Intent intent = AppIntent.getUserLoginActivity(getActivity());
			startActivity(intent);
		} else {

			// This intent is built before the switch as the default; the last two cases replace it
			// with an intent for a different activity.
			Intent intent = AppIntent.getEnjoyDetailActivity(getActivity());
			switch (v.getId()) {
			case R.id.Btn_goodLuck:
				intent.putExtra("KEY_WITCH_ENJOY", 0);
				break;
			case R.id.Btn_srsx:
				intent.putExtra("KEY_WITCH_ENJOY", 1);
				break;
			case R.id.Btn_enjoySf:
				intent.putExtra("KEY_WITCH_ENJOY", 2);
				break;
			case R.id.Btn_enjoySqk:
				intent = AppIntent.getEnjoyDetail4SQKActivity(getActivity());
				intent.putExtra("KEY_TYPE", 1);
				break;
			case R.id.Btn_enjoySgh:
				intent = AppIntent.getEnjoyDetail4SQKActivity(getActivity());
				intent.putExtra("KEY_TYPE", 2);
				break;
			}
			startActivity(intent);
		}
	}

	/**
	 * 获取用户账户积分
	 */
	private void loadUserScore() {
		// acode and uid are not sent as parameters of their own; they only enter the text that is
		// signed.
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);

		// parts[0] is the URL before "?" and parts[1] the query after it. The string must contain a "?".
		String[] parts = "https://shop.example/api/getData?action=urbal".split("\\?");
		String preLink = parts[0];
		String paras = parts[1];
		// The signed text is the query after "?" joined by "&" to the text of params, giving
		// "action=urbal&" followed by params.toString().
		String s = paras + "&" + params.toString();
		RequestParams signedParams = new RequestParams();
		// The request carries a single parameter "__", whose value is MyApp.modifyMD5 of that
		// text.
		signedParams.put("__", MyApp.modifyMD5(s));
		
		AsyncHttpClientUtil.getInstance(getActivity()).get(preLink, signedParams,
				new DefaultAsyncCallback(getActivity()) {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							int code = json.getInt("code");
							// Only code 100 updates the balance; other codes leave the last shown
							// value, and a parse error is only printed.
							if (code == 100) {
								double bal = json.getDouble("bal");
								// String.valueOf on a double always shows a decimal point, so a
								// balance of 12 appears as "12.0".
								scoreTxt.setText(String.valueOf(bal));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}

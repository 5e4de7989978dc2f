/*
 * The personal tab. Every row in ROW_IDS gets this fragment as its click listener, onResume
 * refreshes the account label, and onClick maps the clicked row id to an Intent. Charge list and
 * cart open for anyone. Every other row sends a user whose MyApp.uid is null to the login screen.
 */
package com.ellaza.tgygo.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.activity.ChargeListActivity;
import com.ellaza.tgygo.app.activity.MyOrderActivity;
import com.ellaza.tgygo.app.activity.UpdateAccountActivity;
import com.ellaza.tgygo.app.activity.UpdatePwdActivity;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Mine_user is both a clickable row and the label that onResume rewrites.
	 */
	private static final int[] ROW_IDS = { R.id.Mine_user, R.id.Mine_newOrder,
			R.id.Mine_order, R.id.Mine_buy, R.id.Mine_address,
			R.id.Mine_charge, R.id.Mine_cart, R.id.Mine_pwd };

	private TextView userTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(getString(R.string.mine), true, 0, 0);
		getView().findViewById(R.id.Nav_Btn_left).setVisibility(View.INVISIBLE);
		userTxt = (TextView) getView().findViewById(R.id.Mine_user);
		for (int id : ROW_IDS) {
			getView().findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the tab, so the label shows a login or nickname change made on
		// another screen.
		if (MyApp.uid == null) {
			userTxt.setText("登录 / 注册");
		} else {
			String unm = SharedPreferencesUtil.read(getActivity(), "UNM");
			// The nickname UNM wins; when it was never stored, as after TestSupport.login, the UN
			// value is shown instead.
			userTxt.setText(unm != null ? unm : SharedPreferencesUtil.read(getActivity(), "UN"));
		}
	}

	@Override
	public void onClick(View v) {
		// The hosting activity serves as the context for every Intent built below.
		Context context = getActivity();
		Intent intent;
		switch (v.getId()) {
		case R.id.Mine_charge:
			intent = new Intent(context, ChargeListActivity.class);
			break;
		case R.id.Mine_cart:
			intent = AppIntent.getMyCartActivity(context);
			break;
		default:
			// 其余各项需要先登录
			if (MyApp.uid == null) {
				intent = AppIntent.getUserLoginActivity(context);
			} else if (v.getId() == R.id.Mine_user) {
				intent = new Intent(context, UpdateAccountActivity.class);
			} else if (v.getId() == R.id.Mine_newOrder) {
				intent = AppIntent.getMyNewOrderActivity(context);
			} else if (v.getId() == R.id.Mine_order) {
				intent = new Intent(context, MyOrderActivity.class);
			} else if (v.getId() == R.id.Mine_buy) {
				intent = AppIntent.getMyBuyActivity(context);
			} else if (v.getId() == R.id.Mine_address) {
				intent = AppIntent.getMyAddressActivity(context);
			} else {
				intent = new Intent(context, UpdatePwdActivity.class);
			}
		}
		startActivity(intent);
	}
}

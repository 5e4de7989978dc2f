/*
 * Bare screen that only titles its bar from the enjoy_sqk_titles array, indexed by KEY_TYPE minus
 * one: type 1, or a missing extra, shows the first title.
 */
package com.ellaza.tgygo.app.activity;

import android.os.Bundle;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.R;

/**
 * 发现 - SQK/SGH (KEY_TYPE 1/2)。
 * 这里只是一个已注册的界面，导航栏以所选按钮为标题。
 */
public class EnjoyDetail4SQKActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enjoy_detail);
		String[] titles = getResources().getStringArray(R.array.enjoy_sqk_titles);
		initNav(titles[getIntent().getIntExtra("KEY_TYPE", 1) - 1], 0, 0);
	}
}

/*
 * A progress dialog with no title, whose message can be set from a string or a string resource.
 * Callers show it, and a DefaultAsyncCallback given the dialog dismisses it when the request
 * finishes.
 */
package com.ellaza.tgygo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	private TextView mMsgTxt;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		mMsgTxt = (TextView) findViewById(R.id.TextView_dialog_msg);
	}

	public void setMessage(String msg) {
		mMsgTxt.setText(msg);
	}

	public void setMessage(int resId) {
		mMsgTxt.setText(resId);
	}
}

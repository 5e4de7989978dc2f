/*
 * A dialog with no title, one message and one submit button. The submit button is protected so
 * ConfirmDialog can relabel it together with its own cancel button. Pressing submit does nothing
 * until a listener is set, and that listener must dismiss the dialog itself.
 */
package com.ellaza.tgygo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;

/**
 * 提示对话框:一条消息和一个确定按钮
 */
public class AlertDialog extends Dialog {

	private TextView mMsgTxt;
	protected Button mSubmitBtn;

	public AlertDialog(Context context) {
		super(context);
		// This has to run before setContentView, because Android throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert);
		mMsgTxt = (TextView) findViewById(R.id.TextView_dialog_msg);
		mSubmitBtn = (Button) findViewById(R.id.Btn_dialog_submit);
	}

	public void setMsg(String msg) {
		mMsgTxt.setText(msg);
	}

	public void setBtns(String submit) {
		mSubmitBtn.setText(submit);
	}

	public void setBtns(int submit) {
		mSubmitBtn.setText(submit);
	}

	public void setOnSubmitClickListener(View.OnClickListener l) {
		mSubmitBtn.setOnClickListener(l);
	}
}

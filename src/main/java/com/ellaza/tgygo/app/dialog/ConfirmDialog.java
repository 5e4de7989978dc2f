/*
 * Adds a visible cancel button that dismisses the dialog, while the caller still owns the submit
 * action.
 */
package com.ellaza.tgygo.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ellaza.tgygo.app.R;

/**
 * 确认对话框:确定按钮由调用者处理,取消按钮关闭对话框
 */
public class ConfirmDialog extends AlertDialog {

	private Button mCancelBtn;

	public ConfirmDialog(Context context) {
		super(context);
		// The cancel button comes from the same layout the parent constructor already inflated.
		mCancelBtn = (Button) findViewById(R.id.Btn_dialog_cancel);
		mCancelBtn.setVisibility(View.VISIBLE);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setBtns(int submit, int cancel) {
		mSubmitBtn.setText(submit);
		mCancelBtn.setText(cancel);
	}
}

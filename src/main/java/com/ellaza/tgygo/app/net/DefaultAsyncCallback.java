/*
 * Base response handler for text requests. On success or failure it dismisses the loading dialog
 * passed in, if that dialog is still showing. A failure is turned into a status code plus content
 * and sent to onFail, which shows a network-error toast. Subclasses override onSuccess and onFail,
 * and should call super to keep the dialog handling.
 */
package com.ellaza.tgygo.app.net;

import org.apache.http.client.HttpResponseException;

import android.content.Context;
import android.widget.Toast;

import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 默认的请求回调:成功或失败时关闭加载框(若有,由调用者显示);失败时提示网络错误
 */
public class DefaultAsyncCallback extends AsyncHttpResponseHandler {

	protected Context mContext;
	private LoadingDialog mDialog;

	public DefaultAsyncCallback(Context context) {
		this(context, null);
	}

	public DefaultAsyncCallback(Context context, LoadingDialog dialog) {
		mContext = context;
		mDialog = dialog;
	}

	@Override
	public void onSuccess(String content) {
		dismissDialog();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Only HTTP error responses carry a status code; timeouts and lost connections give 0. For
		// example, a 500 reply gives status 500.
		int status = error instanceof HttpResponseException ? ((HttpResponseException) error).getStatusCode() : 0;
		onFail(status, content);
	}

	/**
	 * 请求失败(网络错误或HTTP错误码,status为0表示没有响应)
	 */
	public void onFail(int status, String content) {
		// A subclass that overrides onFail without calling super leaves the dialog open and shows
		// no toast.
		dismissDialog();
		Toast.makeText(mContext, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}

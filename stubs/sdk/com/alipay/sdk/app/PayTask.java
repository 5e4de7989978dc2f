// Stand-in for the Alipay SDK's PayTask (billing): pay() answers unpaid (6001, cancelled)
// unless a test set the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
	private static volatile String nextResult;

	public PayTask(Activity activity) {
	}

	/**
	 * Opens no payment screen, unlike the SDK's pay(), which runs Alipay's payment flow.
	 */
	public String pay(String orderInfo) {
		String r = nextResult;
		nextResult = null;
		return r != null ? r : UNPAID;
	}

	/** Tests only: the answer of the next pay() call. */
	public static void setNextResult(String result) {
		nextResult = result;
	}
}

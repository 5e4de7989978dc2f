package com.ellaza.tgygo.app.pay;

/**
 * 支付宝支付结果: resultStatus={..};memo={..};result={..}
 */
public class Result {
	private String rawResult;
	/** 结果码, 如 9000 */
	public String resultCode;
	/** 结果说明 */
	public String resultStatus;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		String memo = "";
		if (rawResult != null) {
			for (String part : rawResult.split(";")) {
				int start = part.indexOf("={");
				int end = part.lastIndexOf("}");
				if (start < 0 || end < start) {
					continue;
				}
				String value = part.substring(start + 2, end);
				if (part.startsWith("resultStatus")) {
					resultCode = value;
				} else if (part.startsWith("memo")) {
					memo = value;
				}
			}
		}
		if ("9000".equals(resultCode)) {
			resultStatus = "支付成功";
		} else if ("8000".equals(resultCode)) {
			resultStatus = "支付结果确认中";
		} else if ("4000".equals(resultCode)) {
			resultStatus = "订单支付失败";
		} else if ("6001".equals(resultCode)) {
			resultStatus = "用户取消了支付";
		} else if ("6002".equals(resultCode)) {
			resultStatus = "网络连接出错";
		} else {
			resultStatus = memo.length() > 0 ? memo : "支付失败";
		}
	}
}

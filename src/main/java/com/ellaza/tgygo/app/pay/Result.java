/*
 * Parses a payment result string made of semicolon-separated key={value} parts into a result code
 * and a readable message. Call parseResult before reading either public field; until then both are
 * null.
 */
package com.ellaza.tgygo.app.pay;

/**
 * 支付宝支付结果: resultStatus={..};memo={..};result={..}
 */
public class Result {
	private String rawResult;
	/** 结果码, 9000 为成功 */
	public String resultCode;
	/** 结果说明 */
	public String resultStatus;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		String memo = "";
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			int end = part.lastIndexOf("}");
			// Skips any part with no "={" or no closing brace after it, so malformed parts are
			// ignored rather than failing.
			if (start < 0 || end < start) {
				continue;
			}
			// Takes the text between "={" and the last "}"; for "memo={abc}" this gives "abc".
			String value = part.substring(start + 2, end);
			if (part.startsWith("resultStatus")) {
				resultCode = value;
			} else if (part.startsWith("memo")) {
				memo = value;
			}
		}
		// Code 9000 always yields the success text, whatever the memo says. Otherwise a non-empty
		// memo is shown, and when there is no memo the generic failure text is used. A missing
		// resultStatus part leaves resultCode null and counts as failure.
		resultStatus = "9000".equals(resultCode) ? "支付成功" : memo.length() > 0 ? memo : "支付失败";
	}
}

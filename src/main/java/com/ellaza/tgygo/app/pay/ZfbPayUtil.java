/*
 * Builds a payment order string of quoted key=value pairs and signs it. The signature uses
 * SHA1withRSA with a base64-encoded PKCS#8 private key, and the URL-encoded signature and the sign
 * type are appended to the end. It returns null when signing fails.
 */
package com.ellaza.tgygo.app.pay;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

/**
 * 支付宝订单信息
 */
public class ZfbPayUtil {

	/**
	 * 拼出订单串并用商户私钥(PKCS#8, base64)做 RSA 签名; 签名失败返回 null (showUrl 调用处总是 null)
	 */
	public static String getOrderInfo(String pid, String notifyUrl, float tpri, String orderNo, String proName,
			String con, String showUrl, String privateKey, String account) {
		String orderInfo = "partner=\"" + pid + "\"" + "&seller_id=\"" + account + "\"" + "&out_trade_no=\""
				+ orderNo + "\"" + "&subject=\"" + proName + "\"" + "&body=\"" + con + "\"" + "&total_fee=\""
				+ String.format(Locale.US, "%.2f", tpri) + "\"" + "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
			// Only the text built above is signed, while the sign and sign_type fields appended
			// afterward are not.
			signature.update(orderInfo.getBytes("UTF-8"));
			String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
			// The base64 signature can contain + / and =, so it is URL-encoded before being placed
			// in quotes.
			return orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			// Any failure, such as a malformed key or an unavailable algorithm, ends here. The
			// caller then gets null and must check for it.
			e.printStackTrace();
			return null;
		}
	}
}

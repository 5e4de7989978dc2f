/*
 * Plain JUnit tests of the payment helpers: a Result is read only after parseResult(), and
 * getOrderInfo's text is checked field by field, then its signature verified with the matching
 * public key.
 */
package com.ellaza.tgygo.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class PayRulesTest {

	private static Result parse(String raw) {
		Result r = new Result(raw);
		r.parseResult();
		return r;
	}

	@Test
	public void resultReadsCodeAndMessage() {
		// Expected texts: 支付成功 for 9000, the memo 用户取消 for 6001, and 支付失败 for 4000 with an empty
		// memo.
		Result paid = parse("resultStatus={9000};memo={};result={partner=\"1\";success=\"true\"}");
		assertEquals("9000", paid.resultCode);
		assertEquals("支付成功", paid.resultStatus);
		Result cancelled = parse("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", cancelled.resultCode);
		assertEquals("用户取消", cancelled.resultStatus);
		assertEquals("支付失败", parse("resultStatus={4000};memo={};result={}").resultStatus);
	}

	@Test
	public void orderInfoIsSignedWithTheGivenKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair kp = gen.generateKeyPair();
		// A fresh 1024-bit key each run; getEncoded gives PKCS#8 bytes, passed on as Base64.
		String priv = Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded());

		String info = ZfbPayUtil.getOrderInfo("2088", "http://n.example/cb", 12.5f, "T1", "苹果", "两斤", null, priv,
				"s@example.com");
		// Fields in the order getOrderInfo writes them; 12.5f comes out with two decimals as
		// 12.50.
		String body = "partner=\"2088\"&seller_id=\"s@example.com\"&out_trade_no=\"T1\"&subject=\"苹果\"&body=\"两斤\""
				+ "&total_fee=\"12.50\"&notify_url=\"http://n.example/cb\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"";
		assertTrue(info, info.startsWith(body + "&sign=\""));
		assertTrue(info.endsWith("\"&sign_type=\"RSA\""));

		// 7 is the length of &sign=" and 17 that of "&sign_type="RSA", so this cuts out the
		// URL-encoded Base64 signature.
		String sign = URLDecoder.decode(info.substring(body.length() + 7, info.length() - 17), "UTF-8");
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(kp.getPublic());
		verifier.update(body.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));

		// With a key argument that is not a usable private key, null is expected rather than an
		// exception.
		assertNull(ZfbPayUtil.getOrderInfo("2088", "u", 1f, "T2", "a", "b", null, "bm90IGEga2V5", "s"));
	}
}

/*
 * Null-safe input checks: a password needs at least six characters, a phone number exactly eleven
 * digits starting with 1, and a code exactly six digits.
 */
package com.ellaza.tgygo.app.util;

import android.text.TextUtils;

public class TextUtil {
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isCheckPwd(String pwd) {
		return (pwd == null ? false : (pwd.length() >= 6));
	}

	public static boolean isCheckPhoneNum(String phone) {
		return (phone == null ? false : phone.matches("[1][0-9]{10}"));
	}

	public static boolean isCheckACode(String acode) {
		return (acode == null ? false : acode.matches("[0-9]{6}"));
	}

}

/*
 * Holds process-wide state in static fields: the logged-in uid read from preferences, the fixed
 * acode and cid request values, and the cart list cached from local storage. onCreate fills these
 * and sets up the ImageLoader singleton that screens and adapters use. Screens reload the cart
 * with getCartDataFromLocal and empty it with clearCartData.
 */
package com.ellaza.tgygo.app;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.List;

import android.app.Application;

import com.ellaza.tgygo.app.bean.CartInfoBean;
import com.ellaza.tgygo.app.util.LocalDataPreferenceUtil;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用全局状态: 登录用户、购物车
 */
public class MyApp extends Application {

	/** 签名密钥, 服务端用同一个校验 */
	private static final String SIGN_KEY = "tgygo";

	/**
	 * Set in onCreate, so it is valid only after the application object has been created.
	 */
	public static MyApp instance;

	public static String uid;

	public static String acode = "1";

	public static String cid = "1";

	/** 购物车, 为空时是 null */
	public static List<CartInfoBean> cartInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		uid = SharedPreferencesUtil.read(this, "UID");
		getCartDataFromLocal();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 从本地读取购物车
	 */
	public void getCartDataFromLocal() {
		String info = LocalDataPreferenceUtil.read(this, "CART_INFO",
				"cart.cfg");
		// Reset first, so a missing value, an empty string or an empty array all leave cartInfo
		// null, never an empty list.
		cartInfo = null;
		if (info != null && info.length() > 0) {
			Type type = new TypeToken<List<CartInfoBean>>() {
			}.getType();
			List<CartInfoBean> list = new Gson().fromJson(info, type);
			if (list != null && list.size() > 0) {
				cartInfo = list;
			}
		}
	}

	public void clearCartData() {
		// Stores an empty string, which getCartDataFromLocal reads back as a null cart.
		LocalDataPreferenceUtil.write(this, "CART_INFO", "", "cart.cfg");
		cartInfo = null;
	}

	/**
	 * 给请求串加上签名: query&sign=md5(query+key)
	 */
	public static String modifyMD5(String query) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			// The key is appended after the query before hashing. Each digest byte then becomes
			// two lowercase hex digits, giving a 32-character signature.
			for (byte b : md.digest((query + SIGN_KEY).getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return query + "&sign=" + sb;
		} catch (Exception e) {
			// Turns checked failures, such as a missing algorithm or encoding, into an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}
}

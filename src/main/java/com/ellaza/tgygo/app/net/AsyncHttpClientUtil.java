/*
 * Keeps two lazily created shared clients. getInstance serves general requests. getInstance2 has
 * its own cookie store, so a captcha fetch, a code request and a registration share one server
 * session only when all three go through that instance. The Context arguments are not used to
 * build the clients.
 */
package com.ellaza.tgygo.app.net;

import org.apache.http.impl.client.BasicCookieStore;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 共用的请求客户端。getInstance2的客户端保存cookie,使图形码、短信验证码和注册处于同一会话
 */
public class AsyncHttpClientUtil extends AsyncHttpClient {

	private static AsyncHttpClientUtil sInstance, sInstance2;

	public static synchronized AsyncHttpClientUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AsyncHttpClientUtil();
		}
		return sInstance;
	}

	public static synchronized AsyncHttpClientUtil getInstance2(Context context) {
		if (sInstance2 == null) {
			sInstance2 = new AsyncHttpClientUtil();
			// Set once, at creation. BasicCookieStore keeps cookies only in memory, so the session
			// ends with the process.
			sInstance2.setCookieStore(new BasicCookieStore());
		}
		return sInstance2;
	}

	public void getImg(Context context, String url, GraphAsyncCallback callback) {
		get(context, url, callback);
	}

	/**
	 * Sends the params as a GET query string, while register posts them as a body.
	 */
	public void SendCode(Context context, String url, RequestParams params, DefaultAsyncCallback callback) {
		get(context, url, params, callback);
	}

	public void register(Context context, String url, RequestParams params, DefaultAsyncCallback callback) {
		post(context, url, params, callback);
	}
}

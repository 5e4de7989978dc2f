/*
 * Central factory for explicit Intents to each screen, so callers never name activity classes
 * directly. Several methods share one target: the charge and order methods both open
 * OrderActivity, the submit and pay methods both open PayOrderActivity, and every Pro2 detail
 * method opens Pro2ShopDetailActivity. Only the score-buy variant adds anything, a true
 * KEY_SCORE_BUY extra. Every call returns a new Intent, so callers can add extras without
 * affecting each other.
 */
package com.ellaza.tgygo.app.constants;

import android.content.Context;
import android.content.Intent;

import com.ellaza.tgygo.app.activity.*;

/**
 * 各页面的 Intent
 */
public class AppIntent {

	public static Intent getMainActivity(Context context) {
		return new Intent(context, MainActivity.class);
	}

	public static Intent getUserLoginActivity(Context context) {
		return new Intent(context, UserLoginActivity.class);
	}

	public static Intent getUserRegActivity(Context context) {
		return new Intent(context, UserRegActivity.class);
	}

	public static Intent getFindPwd1Activity(Context context) {
		return new Intent(context, FindPwd1Activity.class);
	}

	public static Intent getMyAddressActivity(Context context) {
		return new Intent(context, MyAddressActivity.class);
	}

	public static Intent getMyNewOrderActivity(Context context) {
		return new Intent(context, MyNewOrderActivity.class);
	}

	public static Intent getMyNewOrderDetailActivity(Context context) {
		return new Intent(context, MyNewOrderDetailActivity.class);
	}

	public static Intent getMyBuyActivity(Context context) {
		return new Intent(context, MyBuyActivity.class);
	}

	public static Intent getPayOrderActivity(Context context) {
		return new Intent(context, PayOrderActivity.class);
	}

	public static Intent getOrderActivity(Context context) {
		return new Intent(context, OrderActivity.class);
	}

	public static Intent getSubmitNewOrderActivity(Context context) {
		return new Intent(context, SubmitNewOrderActivity.class);
	}

	public static Intent getOrderCommentActivity(Context context) {
		return new Intent(context, OrderCommentActivity.class);
	}

	public static Intent getOrderCommentListActivity(Context context) {
		return new Intent(context, OrderCommentListActivity.class);
	}

	public static Intent getScrollImgActivity(Context context) {
		return new Intent(context, ScrollImgActivity.class);
	}

	/**
	 * Opens the same screen as getOrderActivity.
	 */
	public static Intent getChargeOrderActivity(Context context) {
		return new Intent(context, OrderActivity.class);
	}

	/**
	 * Opens the same screen as getPayOrderActivity.
	 */
	public static Intent getSubmitOrderActivity(Context context) {
		return new Intent(context, PayOrderActivity.class);
	}

	/**
	 * The cart screen here is ShopCartActivity.
	 */
	public static Intent getMyCartActivity(Context context) {
		return new Intent(context, ShopCartActivity.class);
	}

	public static Intent getShopLocationActivity(Context context) {
		return new Intent(context, ShopLocationActivity.class);
	}

	/**
	 * Targets ProShopMultiDetailActivity rather than a Pro2 screen, despite the method's name.
	 */
	public static Intent getPro2ShopMultiDetailActivity(Context context) {
		return new Intent(context, ProShopMultiDetailActivity.class);
	}

	public static Intent getPro2ShopDetailActivity(Context context) {
		return new Intent(context, Pro2ShopDetailActivity.class);
	}

	/**
	 * The food, recruit, recruit2, agent and service details all reuse the shop detail screen with
	 * no extra, so the Intent alone does not tell them apart.
	 */
	public static Intent getPro2FoodDetailActivity(Context context) {
		return new Intent(context, Pro2ShopDetailActivity.class);
	}

	public static Intent getPro2RecruitDetailActivity(Context context) {
		return new Intent(context, Pro2ShopDetailActivity.class);
	}

	public static Intent getPro2Recruit2DetailActivity(Context context) {
		return new Intent(context, Pro2ShopDetailActivity.class);
	}

	public static Intent getPro2AgentDetailActivity(Context context) {
		return new Intent(context, Pro2ShopDetailActivity.class);
	}

	public static Intent getPro2ServiceDetailActivity(Context context) {
		return new Intent(context, Pro2ShopDetailActivity.class);
	}

	public static Intent getPro2ScoreBuyDetailActivity(Context context) {
		// This extra is the only thing that marks score-buy mode; without it the ordinary shop
		// detail opens.
		return new Intent(context, Pro2ShopDetailActivity.class).putExtra(Pro2ShopDetailActivity.KEY_SCORE_BUY, true);
	}

	public static Intent getEnjoyDetailActivity(Context context) {
		return new Intent(context, EnjoyDetailActivity.class);
	}

	public static Intent getEnjoyDetail4SQKActivity(Context context) {
		return new Intent(context, EnjoyDetail4SQKActivity.class);
	}
}

/*
 * Holds one recharge option (an id, a title, a float amount and an int score) exposed through
 * getter/setter pairs with no validation.
 */
package com.ellaza.tgygo.app.bean;

public class ChargeBean {

	private int smId;
	// 充值定义标题
	private String smTitle;
	// 充值金额
	private float smMoney;
	// 充值积分
	private int smScore;

	public String getSmTitle() {
		return smTitle;
	}

	public void setSmTitle(String smTitle) {
		this.smTitle = smTitle;
	}

	public int getSmId() {
		return smId;
	}

	public void setSmId(int smId) {
		this.smId = smId;
	}

	/**
	 * smMoney reads 0.0 and smScore 0 when never set, and no accessor tells an unset value from a
	 * real zero.
	 */
	public float getSmMoney() {
		return smMoney;
	}

	public void setSmMoney(float smMoney) {
		this.smMoney = smMoney;
	}

	public int getSmScore() {
		return smScore;
	}

	public void setSmScore(int smScore) {
		this.smScore = smScore;
	}

}

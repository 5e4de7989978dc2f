/*
 * Holds one row of an order list (order id, creation time, title, status code and text, info type,
 * comment flag, tgStat, receiver name, color code, amount and image list), and every value except
 * the list is a String, so callers compare with equals and parse numbers themselves.
 */
package com.ellaza.tgygo.app.bean;

import java.util.List;

public class MyNewOrderInfo {
	private String ordId;
	private String createTime;
	private String title;
	/**
	 * ordSta and tgStat are Strings here but ints in OrderBean, so values moved between the two
	 * types need converting.
	 */
	private String ordSta;
	private String infoType;
	private String ordStaZh;
	private String ableComm; //是否能够评价
	private String tgStat;
	private String receiveName;
	private String ordColor; //6-九得券提醒
	/**
	 * money is a String here, unlike the float money in OrderBean, so it must be parsed before any
	 * arithmetic.
	 */
	private String money;
	private List<ImgBean> imgItems;

	public void setOrdColor(String ordColor) {
		this.ordColor = ordColor;
	}

	public String getOrdColor() {
		return ordColor;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setOrdSta(String ordSta) {
		this.ordSta = ordSta;
	}

	public String getOrdSta() {
		return ordSta;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}

	public String getOrdId() {
		return ordId;
	}

	public void setOrdStaZh(String ordStaZh) {
		this.ordStaZh = ordStaZh;
	}

	public String getOrdStaZh() {
		return ordStaZh;
	}

	public void setAbleComm(String ableComm) {
		this.ableComm = ableComm;
	}

	public String getAbleComm() {
		return ableComm;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getReceiveName() {
		return receiveName;
	}


	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}


	public void setTgStat(String tgStat) {
		this.tgStat = tgStat;
	}

	public String getTgStat() {
		return tgStat;
	}

	/**
	 * The list is kept by reference, not copied, and getImgItems returns null until this is
	 * called.
	 */
	public void setImgItems(List<ImgBean> imgItems) {
		this.imgItems = imgItems;
	}

	public List<ImgBean> getImgItems() {
		return imgItems;
	}
}

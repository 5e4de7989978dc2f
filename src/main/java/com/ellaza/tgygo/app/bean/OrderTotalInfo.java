/*
 * Holds one line for an order total (product id, price as a String, quantity and spec id) and
 * computes nothing itself.
 */
package com.ellaza.tgygo.app.bean;

public class OrderTotalInfo {
	private int infoId;
	private String price;
	private int num;
	private String specId;
	
	/**
	 * The id accessors read and write infoId.
	 */
	public void setId(int infoId) {
		this.infoId = infoId;
	}
	public int getId() {
		return infoId;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getNum() {
		return num;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setSpecId(String specId) {
		this.specId = specId;
	}
	public String getSpecId() {
		return specId;
	}
	
	
}

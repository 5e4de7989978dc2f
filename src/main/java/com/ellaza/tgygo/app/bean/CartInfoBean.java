/*
 * Carries one cart line (product id, title, image, quantity, price and the typeId, stitle and
 * payOnline strings) as plain fields behind getter/setter pairs, with no checks and no derived
 * values.
 */
package com.ellaza.tgygo.app.bean;

import java.io.Serializable;

public class CartInfoBean implements Serializable {

	/**
	 * Fixed at 1L, so older serialized instances still read after fields are added or removed,
	 * with new fields left at their defaults; changing a field's type still breaks reading them.
	 */
	private static final long serialVersionUID = 1L;

	private int pid;
	private String title;
	private String img;
	private int num;
	/**
	 * Price is a String here, so any total of price times num needs it parsed first; num is an int
	 * and reads 0 until set.
	 */
	private String price;

	public String getPayOnline() {
		return payOnline;
	}

	public void setPayOnline(String payOnline) {
		this.payOnline = payOnline;
	}

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	//是否是团购肖费券
	private String typeId;
	private String stitle;
	private String payOnline;

	/**
	 * The id accessors read and write pid, and getTi/setTi map to title, so the property names
	 * differ from the field names.
	 */
	public void setId(int pid) {
		this.pid = pid;
	}

	public int getId() {
		return pid;
	}

	public String getTi() {
		return title;
	}

	public void setTi(String ti) {
		this.title = ti;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}

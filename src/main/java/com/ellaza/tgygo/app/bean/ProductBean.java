/*
 * Holds one product or deal for display and purchase: description, image, prices, seller name,
 * address and position, phone, cart flag, info type and status. It is Serializable with a fixed
 * version id, and every field is a String or a primitive, so instances serialize without extra
 * handling. Only getters and setters are present, with no checks or derived values.
 */
package com.ellaza.tgygo.app.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {

	/**
	 * Kept at 1L, so adding or removing fields still lets older serialized objects be read, with
	 * new fields at their defaults; changing a field's type does not.
	 */
	private static final long serialVersionUID = 1L;

	private String con;// 产品描述
	private String img;// 产品图片
	/**
	 * fpri is a String while pri is a float, so comparing the two prices needs fpri parsed first.
	 */
	private String fpri;// 产品原价
	private String dt;// 商家营业时间
	private String person;// 最低成团人数
	private String deduc;// 可抵积分点
	private String color; //背景色
	private String sellerName;
	private String sellerAddr;
	/**
	 * sellerLongAlt is a single String, so splitting it into two coordinates is left to the
	 * caller; LocationBean keeps coordinates as separate doubles.
	 */
	private String sellerLongAlt;
	private String tele; //商家电话
	private String shopCart; //1-可以放入购物车 0-不可以

	/**
	 * shopCart is a String, so compare with equals("1"); null when unset matches neither
	 * documented value.
	 */
	public void setShopCart(String shopCart) {
		this.shopCart = shopCart;
	}

	public String getShopCart() {
		return shopCart;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerAddr(String sellerAddr) {
		this.sellerAddr = sellerAddr;
	}

	public String getSellerAddr() {
		return sellerAddr;
	}

	public void setSellerLongAlt(String sellerLongAlt) {
		this.sellerLongAlt = sellerLongAlt;
	}

	public String getSellerLongAlt() {
		return sellerLongAlt;
	}

	public int getInid() {
		return inid;
	}

	public void setInid(int inid) {
		this.inid = inid;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	//1-团猫券（团购券） 4团猫卡
	private int infoType;
	
	/**
	 * inid is kept apart from id; both are ints that read 0 until set.
	 */
	private int inid;//信息编号--新的团购券时使用

	private float pri;// 产品现价

	private int id;
	private int sta;// 产品状态 1

	private float score;
	private int num;
	private String ti;

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public float getPri() {
		return pri;
	}

	public void setPri(float pri) {
		this.pri = pri;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getFpri() {
		return fpri;
	}

	public void setFpri(String fpri) {
		this.fpri = fpri;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSta() {
		return sta;
	}

	public void setSta(int sta) {
		this.sta = sta;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getDeduc() {
		return deduc;
	}

	public void setDeduc(String deduc) {
		this.deduc = deduc;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}

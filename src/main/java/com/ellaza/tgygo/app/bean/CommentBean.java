/*
 * Models one review (text, user name, nickname, time string, star rating, attached images and a
 * user id) as mutable fields with accessors and no logic of their own.
 */
package com.ellaza.tgygo.app.bean;

import java.util.List;

/**
 * @ClassName: CommentBean
 * @Description: 评论信息
 * 
 */
public class CommentBean {
	private String con;// 内容
	private String un;// 用户名
	private String unm;// 用户昵称
	private String dt;// 评论时间
	private float star;// 评价星级
	private List<CommentImageBean> imgItems;// 评价晒图
	private int id;	// 用户id

	/**
	 * The list is stored as passed, not copied, so later changes the caller makes to it show
	 * through getImgItems; it stays null until set.
	 */
	public void setImgItems(List<CommentImageBean> items) {
		this.imgItems = items;
	}

	public List<CommentImageBean> getImgItems() {
		return imgItems;
	}

	/**
	 * star is a float, so fractional ratings such as 4.5 fit; it reads 0.0 when unset.
	 */
	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getUnm() {
		return unm;
	}

	public void setUnm(String unm) {
		this.unm = unm;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}

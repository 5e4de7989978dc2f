/*
 * Plain holder for a category: its id, title, product count and product type. The type can be read
 * but not set through this class.
 */
package com.ellaza.tgygo.app.bean;

/**
 * 分类（allCate 一级, listCate 二级）
 */
public class CateBean {
	private int id;// 分类ID
	private String ti;// 分类名称
	private int count;// 产品数量
	private int type;// 产品类型, 同 SearchActivity.KEY_TYPE

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}
}

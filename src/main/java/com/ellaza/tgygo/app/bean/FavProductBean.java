/*
 * Read-only holder for a favorited product: its title, content and time, plus a flag that marks it
 * for deletion.
 */
package com.ellaza.tgygo.app.bean;

/**
 * 收藏的商品
 */
public class FavProductBean {

	private String ti;// 标题
	private String con;// 内容
	private String dt;// 时间
	private boolean isDel;// 是否选中删除

	public String getTi() {
		return ti;
	}

	public String getCon() {
		return con;
	}

	public String getDt() {
		return dt;
	}

	public boolean isDel() {
		return isDel;
	}
}

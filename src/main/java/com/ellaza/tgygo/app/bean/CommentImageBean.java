/*
 * Holds one review image address; it can be read but has no setter.
 */
package com.ellaza.tgygo.app.bean;

/**
 * 评价晒图
 */
public class CommentImageBean {

	private String img;// 图片地址

	public String getImg() {
		return img;
	}
}

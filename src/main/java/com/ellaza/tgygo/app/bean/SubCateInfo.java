/*
 * Read-only holder for a third-level category: its type id and title.
 */
package com.ellaza.tgygo.app.bean;

/**
 * 三级分类（listSubType）
 */
public class SubCateInfo {
	private int typeId;// 分类ID
	private String ti;// 分类名称

	public int getTypeId() {
		return typeId;
	}

	public String getTi() {
		return ti;
	}
}

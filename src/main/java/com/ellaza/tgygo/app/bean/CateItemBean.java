/*
 * Describes one category entry (id, title, description text and font color) stored as Strings with
 * no parsing or checks.
 */
package com.ellaza.tgygo.app.bean;

/**
 * @ClassName: CateItemBean
 * @Description: 二级分类信息
 * 
 */
public class CateItemBean {
	private String cateId;// 分类ID
	private String cateTitle;// 分类标题
	private String cateDesc;// 分类描述
	private String cateColor;// 字体颜色

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateColor(String cateColor) {
		this.cateColor = cateColor;
	}

	public String getCateColor() {
		return cateColor;
	}

	public void setCateTitle(String cateTitle) {
		this.cateTitle = cateTitle;
	}

	public String getCateTitle() {
		return cateTitle;
	}

	/**
	 * The sub-title accessors read and write cateDesc; no accessor is named after that field.
	 */
	public void setSubCateTitle(String subCateTitle) {
		this.cateDesc = subCateTitle;
	}

	public String getSubCateTitle() {
		return cateDesc;
	}

}

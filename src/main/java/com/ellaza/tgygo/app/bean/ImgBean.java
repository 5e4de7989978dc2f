/*
 * Serializable holder for one image address, so image lists can go wherever serialization is
 * required.
 */
package com.ellaza.tgygo.app.bean;

import java.io.Serializable;

/**
 * 图片信息
 */
public class ImgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;// 图片地址

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}

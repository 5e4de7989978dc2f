/*
 * Holds one product's detail: text fields, prices, buyer count, payment and score settings, detail
 * images, a default spec and the seller. After creation, only fpri and the spec's fields can be
 * changed; everything else is read-only. ProDetailBaseAdapter shows the main image from here at
 * the top of the detail list.
 */
package com.ellaza.tgygo.app.bean;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailBean {

	private int id;
	private String ti;// 标题
	private String con;// 商品详情
	private String img;// 主图
	/**
	 * Kept as a string, while pri is a float, so the two prices are formatted and compared
	 * differently.
	 */
	private String fpri;// 单品原价或折扣价
	private float pri;// 原价
	private int num;// 购买人数
	private String instruction;// 购买须知
	private String service;// 服务说明
	private String payOnline;// 1-不支持货到付款
	private int tgStat;// 支付方式
	private int score;// 兑换所需积分
	/**
	 * Each entry is one detail image address. This is null when no images were set, so check it
	 * before iterating.
	 */
	private List<ImgBean> items;// 详情图片
	private SpecObject specObject;// 默认规格
	private SellerInfo sellerInfo;// 商家

	public int getId() {
		return id;
	}

	public String getTi() {
		return ti;
	}

	public String getCon() {
		return con;
	}

	public String getImg() {
		return img;
	}

	public String getFpri() {
		return fpri;
	}

	public void setFpri(String fpri) {
		this.fpri = fpri;
	}

	public float getPri() {
		return pri;
	}

	public int getNum() {
		return num;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getService() {
		return service;
	}

	public String getPayOnline() {
		return payOnline;
	}

	public int getTgStat() {
		return tgStat;
	}

	public int getScore() {
		return score;
	}

	public List<ImgBean> getItems() {
		return items;
	}

	public SpecObject getSpecObject() {
		return specObject;
	}

	public SellerInfo getSellerInfo() {
		return sellerInfo;
	}

	/**
	 * Both fields have setters, so the chosen spec can be replaced in place.
	 */
	public static class SpecObject {
		private String spsecId;// 规格id
		private String ti;// 规格名称

		public String getSpsecId() {
			return spsecId;
		}

		public void setSpsecId(String spsecId) {
			this.spsecId = spsecId;
		}

		public String getTi() {
			return ti;
		}

		public void setTi(String ti) {
			this.ti = ti;
		}
	}

	/**
	 * Read-only seller contact and location data.
	 */
	public static class SellerInfo {
		private String sellerName;
		private String sellerAddr;
		private String sellerPbone;// 电话
		/**
		 * Both coordinates sit in one string separated by a comma, so callers must split it before
		 * use.
		 */
		private String latLon;// 经度,纬度

		public String getSellerName() {
			return sellerName;
		}

		public String getSellerAddr() {
			return sellerAddr;
		}

		public String getSellerPbone() {
			return sellerPbone;
		}

		public String getLatLon() {
			return latLon;
		}
	}
}

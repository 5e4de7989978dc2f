/*
 * Holds what a comment screen needs for one order: numb, a shopCart flag, the ableComm flag and a
 * list of OrderProInfo products. Each product carries its own commented flag alongside title, id,
 * score and image. All values are Strings, and OrderProInfo is a non-static inner class, so each
 * one is tied to an OrderCommentInfo instance.
 */
package com.ellaza.tgygo.app.bean;

import java.util.List;

public class OrderCommentInfo{
	private String numb;
	private String shopCart;
	private String ableComm; //是否能够评价
	
	
	public void setAbleComm(String ableComm) {
		this.ableComm = ableComm;
	}

	public String getAbleComm() {
		return ableComm;
	}

	public class OrderProInfo{
		private String title;
		private String id;
		private String score;
		private String img;
		/**
		 * isComment is a String, so test it with equals("1") rather than a numeric comparison;
		 * OrderBean keeps its equivalent as an int.
		 */
		private String isComment; //是否评价(0、未评价，1、已评价)

		public void setIsComment(String isComment) {
			this.isComment = isComment;
		}

		public String getIsComment() {
			return isComment;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getScore() {
			return score;
		}

		/**
		 * The parameter is named url but the value is stored in img.
		 */
		public void setImg(String url) {
			this.img = url;
		}

		public String getImg() {
			return img;
		}
	}

	public void setNumb(String numb) {
		this.numb = numb;
	}

	public String getNumb() {
		return numb;
	}

	public void setShopCart(String shopCart) {
		this.shopCart = shopCart;
	}

	public String getShopCart() {
		return shopCart;
	}

	public void setItems(List<OrderProInfo> items) {
		this.items = items;
	}

	public List<OrderProInfo> getItems() {
		return items;
	}

	/**
	 * Declared last but null until setItems is called, after which it holds the caller's list by
	 * reference.
	 */
	private List<OrderProInfo> items;
}

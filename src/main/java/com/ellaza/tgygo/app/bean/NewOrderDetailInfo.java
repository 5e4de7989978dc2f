/*
 * Holds the detail view of one order: contact fields, status code and text, payment type, order
 * number, flags for commenting and deleting, amount, and a list of ItemInfo lines. Each ItemInfo
 * may in turn carry ConsuItemInfo entries, and every scalar value in all three types is a String
 * with no parsing or checks. Both nested types are non-static inner classes, so each instance is
 * tied to an enclosing NewOrderDetailInfo and is created as detail.new ItemInfo() or detail.new
 * ConsuItemInfo().
 */
package com.ellaza.tgygo.app.bean;

import java.util.List;

public class NewOrderDetailInfo {
	private String name;
	private String telephone;
	private String adress;
	private String jt;
	private String numb;
	private String payType;
	private String ordStaZh;
	private String ordSta;
	private String orderNum;
	private String buyName;
	private String ableComm; //是否能够评价
	private String ordColor; //6--九得券提醒
	private String shopCart; //是否能够删除
	/**
	 * money is a String, so totals need parsing, and it is null until set.
	 */
	private String money; //消费金额
	
	public void setAbleComm(String ableComm) {
		this.ableComm = ableComm;
	}

	public String getAbleComm() {
		return ableComm;
	}

	public void setShopCart(String shopCart) {
		this.shopCart = shopCart;
	}

	public String getShopCart() {
		return shopCart;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * One product line of the order; num and price are both Strings, so a line total such as price
	 * 12.5 times num 2 needs both parsed before multiplying.
	 */
	public class ItemInfo{
		private String title;
		private String img;
		private String price;
		private String num;
		private String specTitle;
		private String id;
		/**
		 * Null until setConsuItems is called; the list is stored by reference, not copied.
		 */
		private List<ConsuItemInfo> consuItems;
		
		public void setConsuItems(List<ConsuItemInfo> consuItems) {
			this.consuItems = consuItems;
		}
		public List<ConsuItemInfo> getConsuItems() {
			return consuItems;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getImg() {
			return img;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getPrice() {
			return price;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
		public void setNum(String num) {
			this.num = num;
		}
		public String getNum() {
			return num;
		}
		public void setSpecTitle(String specTitle) {
			this.specTitle = specTitle;
		}
		public String getSpecTitle() {
			return specTitle;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getId() {
			return id;
		}
		
	}
	
	/**
	 * One entry under an item, with content text con and status sta as Strings; compare sta with
	 * equals, not ==, and note OrderBean.ConsuBean keeps the same status as an int.
	 */
	public class ConsuItemInfo{
		private String con;
		private String sta;
		public void setCon(String con) {
			this.con = con;
		}
		public String getCon() {
			return con;
		}
		public void setSta(String sta) {
			this.sta = sta;
		}
		public String getSta() {
			return sta;
		}
		
	}
	

	/**
	 * Declared after the inner classes but behaves like any other field: null until setItems is
	 * called, then holding the caller's list by reference.
	 */
	private List<ItemInfo> items;
	
	public void setOrdColor(String ordColor) {
		this.ordColor = ordColor;
	}

	public String getOrdColor() {
		return ordColor;
	}
	
	
	public void setItems(List<ItemInfo> items) {
		this.items = items;
	}

	public List<ItemInfo> getItems() {
		return items;
	}
	/**
	 * Field and accessors use the spelling adress; renaming either side changes the property name
	 * seen by code that binds by name.
	 */
	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getAdress() {
		return adress;
	}

	public void setJt(String jt) {
		this.jt = jt;
	}

	public String getJt() {
		return jt;
	}

	public void setNumb(String numb) {
		this.numb = numb;
	}

	public String getNumb() {
		return numb;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setOrdSta(String ordSta) {
		this.ordSta = ordSta;
	}

	public String getOrdSta() {
		return ordSta;
	}

	public void setOrdStaZh(String ordStaZh) {
		this.ordStaZh = ordStaZh;
	}

	public String getOrdStaZh() {
		return ordStaZh;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayType() {
		return payType;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setBuyName(String buyName) {
		this.buyName = buyName;
	}

	public String getBuyName() {
		return buyName;
	}

}

/*
 * Holds one entry of the user's order list as a wide, flat set of fields covering several kinds of
 * order, with infoType marking the kind. It carries prices, group counts, score and voucher
 * states, payment amounts, contact data and links. Fields that are never set keep defaults of 0,
 * 0.0 or null, and nothing here derives one value from another. Two lists hang off it, items of
 * ImgBean and consuItems of the inner ConsuBean type, both null until set.
 */
package com.ellaza.tgygo.app.bean;

import java.util.List;

/**
 * @ClassName: OrderBean
 * @Description: 我的订单列表
 * 
 */
public class OrderBean {

	private String ti;
	private String img;
	private String con;
	private String dt;

	/**
	 * id, idperson and inid are three separate int identifiers; each reads 0 until set, so 0 can't
	 * be told from missing.
	 */
	private int id;
	private int idperson;
	private int inid;
	
	// 1 - 约玩
	// 2 - 新的团猫 pk 团队查看
	// 4 - 新的团猫 团租看团
	// 5 - 新的团猫 外部地址
	// 6 - 新的团猫 团猫券
	// 7 - 新的团猫 团猫卡
	// 9 - 最新的团猫 得券接口
	private int infoType;
	
	private String ordColor;// 订单状态颜色,6-团购券
	/**
	 * ordSta holds the numeric status and ordStaZh its display text; they are set independently,
	 * so nothing keeps them in step.
	 */
	private int ordSta;// 订单状态
	private String ordStaZh;// 订单状态
	
	private int num;

	private String url;// 约玩h5页
	private String lnk;// PK h5链接地址
	/**
	 * fpri and pri are floats but ypri is a String, so the price fields need different handling
	 * when compared or shown.
	 */
	private float fpri;// 原价
	private float pri;// 团价
	/**
	 * elPerson and person are plain counts; no method here compares them.
	 */
	private int elPerson;// 已预约
	private int person;// 最低成团人数
	private float score;// 积分
	private int scsta;// 积分兑换码状态 0-可以兑换 1-立即使用
	private String apTime;
	private float pre;

	/**
	 * money and payMoney are stored separately, and no method derives either from the other or
	 * from pri and num.
	 */
	private float money; // 支付总额
	private float payMoney; // 实付金额(余额+现金)
	private String name;
	private String numb;
	private String telephone;

	private String adress;
	private String jt;
	private int tgStat;// 团购券使用状态 1-使用 4-过期

	private String code;
	
	private String payNum;
	private String ypri;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public int getIdperson() {
		return idperson;
	}

	public void setIdperson(int idperson) {
		this.idperson = idperson;
	}

	/**
	 * Declared among the accessors; as an int it reads 0 until set, which falls on the
	 * not-commented side of the greater-than-zero test.
	 */
	private int isComment;// 是否评价过，大于0代表评价了

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(float payMoney) {
		this.payMoney = payMoney;
	}

	public float getPre() {
		return pre;
	}

	public void setPre(float pre) {
		this.pre = pre;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getApTime() {
		return apTime;
	}

	public void setApTime(String apTime) {
		this.apTime = apTime;
	}

	public float getFpri() {
		return fpri;
	}

	public void setFpri(float fpri) {
		this.fpri = fpri;
	}

	public float getPri() {
		return pri;
	}

	public void setPri(float pri) {
		this.pri = pri;
	}

	public int getElPerson() {
		return elPerson;
	}

	public void setElPerson(int elPerson) {
		this.elPerson = elPerson;
	}

	public int getPerson() {
		return person;
	}

	public void setPerson(int person) {
		this.person = person;
	}

	public List<ImgBean> getItems() {
		return items;
	}

	public void setItems(List<ImgBean> items) {
		this.items = items;
	}

	/**
	 * Declared after its accessors; it stays null until setItems is called and then holds the
	 * caller's list by reference.
	 */
	private List<ImgBean> items;

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getInid() {
		return inid;
	}

	public void setInid(int inid) {
		this.inid = inid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	/**
	 * infoType is an int here but a String in MyNewOrderInfo; the default 0 matches none of the
	 * codes listed on the field.
	 */
	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getOrdColor() {
		return ordColor;
	}

	public void setOrdColor(String ordColor) {
		this.ordColor = ordColor;
	}

	public int getOrdSta() {
		return ordSta;
	}

	public void setOrdSta(int ordSta) {
		this.ordSta = ordSta;
	}

	public String getOrdStaZh() {
		return ordStaZh;
	}

	public void setOrdStaZh(String ordStaZh) {
		this.ordStaZh = ordStaZh;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLnk() {
		return lnk;
	}

	public void setLnk(String lnk) {
		this.lnk = lnk;
	}

	public int getScsta() {
		return scsta;
	}

	public void setScsta(int scsta) {
		this.scsta = scsta;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getTgStat() {
		return tgStat;
	}

	public void setTgStat(int tgStat) {
		this.tgStat = tgStat;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Holds ConsuBean instances, which are non-static inner objects and so must be built through
	 * an OrderBean, for example order.new ConsuBean().
	 */
	private List<ConsuBean> consuItems;

	public List<ConsuBean> getConsuItems() {
		return consuItems;
	}

	public void setConsuItems(List<ConsuBean> consuItems) {
		this.consuItems = consuItems;
	}

	public String getNumb() {
		return numb;
	}

	public void setNumb(String numb) {
		this.numb = numb;
	}

	public String getJt() {
		return jt;
	}

	public void setJt(String jt) {
		this.jt = jt;
	}

	public String getPayNum() {
		return payNum;
	}

	public void setPayNum(String payNum) {
		this.payNum = payNum;
	}

	public String getYpri() {
		return ypri;
	}

	public void setYpri(String ypri) {
		this.ypri = ypri;
	}

	/**
	 * One consumption entry with text con and an int status sta; the matching ConsuItemInfo in
	 * NewOrderDetailInfo keeps its status as a String instead.
	 */
	public class ConsuBean {
		private String con;
		private int sta;

		public int getSta() {
			return sta;
		}

		public void setSta(int sta) {
			this.sta = sta;
		}

		public String getCon() {
			return con;
		}

		public void setCon(String con) {
			this.con = con;
		}
		
	}

}

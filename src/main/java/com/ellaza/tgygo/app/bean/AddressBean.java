/*
 * Holds one user address record as plain mutable state with no validation; all String fields start
 * as null and aid starts at 0 until a setter is called.
 */
package com.ellaza.tgygo.app.bean;

/**
 * @ClassName: AddressBean
 * @Description: 用户地址信息
 * 
 */
public class AddressBean {
	private int aid;// 地址编号
	private String userName;// 姓名
	private String gender;// 性别
	private String address;// 详细地址
	private String cellPhone;// 手机
	/**
	 * Kept as a String, so a default check needs equals("1") rather than a numeric test, and an
	 * unset value is null.
	 */
	private String isDef;// 是否默认地址 1-默认

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getAid() {
		return aid;
	}

	/**
	 * The sex accessors read and write the gender field, so code that binds by field name and code
	 * that binds by accessor name see different keys.
	 */
	public void setSex(String sex) {
		this.gender = sex;
	}

	public String getSex() {
		return gender;
	}

	public void setName(String name) {
		this.userName = name;
	}

	public String getName() {
		return userName;
	}

	public void setAddress(String addr) {
		this.address = addr;
	}

	public String getAddress() {
		return address;
	}

	public void setPhone(String phone) {
		this.cellPhone = phone;
	}

	public String getPhone() {
		return cellPhone;
	}

	public void setIsDefault(String def) {
		this.isDef = def;
	}

	public String getIsDefault() {
		return isDef;
	}

}

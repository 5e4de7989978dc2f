/*
 * Stores one located position, with longitude and latitude as doubles and address, street, city
 * name, city code and city short name as Strings, set and read through accessors with no checks or
 * range limits.
 */
package com.ellaza.tgygo.app.bean;

/**
 * @ClassName: LocationBean
 * @Description: 定位信息
 * 
 */
public class LocationBean {

	// 用户经度
	private double longitude;
	// 用户纬度
	private double latitude;
	// 用户位置描述
	private String address;
	// 用户所在街道
	private String street;
	// 用户所在城市
	private String cityname;
	// 城市编号
	private String citycode;
	// 城市简称
	private String cityshort;

	/**
	 * The city accessors use names that differ from the fields: getCityShort/setCityShort map to
	 * cityshort, getCityCode/setCityCode to citycode, and getCity/setCity to cityname.
	 */
	public void setCityShort(String cityShort) {
		this.cityshort = cityShort;
	}

	public String getCityShort() {
		return cityshort;
	}

	public void setCityCode(String cityCode) {
		this.citycode = cityCode;
	}

	public String getCityCode() {
		return citycode;
	}


	public void setCity(String city) {
		this.cityname = city;
	}

	public String getCity() {
		return cityname;
	}

	/**
	 * Both coordinates default to 0.0, so an unset location holds a valid-looking point and can't
	 * be told from a set one by value alone.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet() {
		return street;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

}

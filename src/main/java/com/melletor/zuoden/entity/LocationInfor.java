/*
 * Holds a place as text: name, coordinates, province, city, district, street address and a status.
 * The address getters build on one another: getAddr falls back to getAddrDesc, which appends poi
 * to getArean.
 */
package com.melletor.zuoden.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 位置信息：当前位置、历史位置，以及地址选择的结果。
 * status "0" marks the selected entry of the history list, any other value an unselected one.
 */
public class LocationInfor implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All fields start empty, so getAddrDesc on a new object gives an empty string.
	 */
	private String poi = "";		//地点名称
	private String lat = "";		//纬度
	private String lon = "";		//经度
	private String province = "";
	private String city = "";
	private String district = "";
	private String addr = "";		//详细地址
	private String status = "";

	public void setPoi(String poi) {
		this.poi = poi;
	}

	public String getPoi() {
		return poi;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLat() {
		return lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLon() {
		return lon;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrict() {
		return district;
	}

	/**
	 * 区域：省、市、区相连，未设置的部分为空。
	 */
	public String getArean() {
		// Joins the parts with no separator, e.g. province "P", city "C" and an empty district
		// give "PC".
		return province + city + district;
	}

	/**
	 * 地址描述：区域加地点名称
	 */
	public String getAddrDesc() {
		// For example, area "PC" with poi "Park" gives "PCPark".
		return getArean() + poi;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * Falls back to the description, so a place that only has a POI still gives an address.
	 */
	public String getAddr() {
		return TextUtils.isEmpty(addr) ? getAddrDesc() : addr;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isSelected() {
		// Compares from the literal side, so a null status passed to setStatus gives false instead
		// of throwing.
		return "0".equals(status);
	}
}

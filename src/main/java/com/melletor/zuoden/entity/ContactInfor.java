/*
 * Holds one contact or address as strings plus a default flag. HttpManager fills these same fields
 * for address lists and, through its generic contact builder, for shops. A field added here
 * therefore reaches ShopperInfor as well, but it is only filled if that builder reads it.
 */
package com.melletor.zuoden.entity;

import java.io.Serializable;

/**
 * 联系人信息：收货地址，也是店铺(ShopperInfor)和求购(BuyInfor)的基类。
 * Coordinates are kept as text, as the location screens and the server send them.
 */
public class ContactInfor implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts empty, so a contact missing from a reply still gives empty text rather
	 * than null.
	 */
	private String id = "";
	private String name = "";
	private String tel = "";
	private String addr = "";
	private String lat = "";	//纬度
	private String lon = "";	//经度
	// 是否默认地址
	private boolean isDefault = false;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTel() {
		return tel;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddr() {
		return addr;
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

	/**
	 * HttpManager sets this to true only when the server's isDefault value is the text "0".
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isDefault() {
		return isDefault;
	}
}

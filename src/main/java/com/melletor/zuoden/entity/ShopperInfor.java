/*
 * Holds one shop's display data, mostly as server strings, with a few values parsed into numbers
 * on the way in or out. The String overloads for service charge and delivery time ignore null or
 * empty text, so the field keeps its previous value. getScore parses the stored score text on
 * every call. Type and goods list stay null until they are set.
 */
package com.melletor.zuoden.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Shop entity built from server strings. It is Serializable, so any non-null goodsList and
 * its GoodsInfor elements must also be Serializable, or writing the object fails.
 */
public class ShopperInfor extends ContactInfor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title = "";
	private String distance = "";
	private String desc = "";
	private String head = "";
	/**
	 * Stays 0 unless a number, or non-empty numeric text, is set.
	 */
	private float serviceCharge = 0;
	// 送货时间
	private long deliverTime = -1;

	// 商家服务区域
	private String serverArean = "";
	// 商家其他说明
	private String otherExplain = "";
	// 分数
	private String score = "";
	private String tel = null;
	private String workTime = "";
	// 营业状态
	private String status = "";

	/**
	 * Null until setType is called, so callers reading it must allow for that.
	 */
	private ItemType type = null;
	private String clientId = "";
	private String goodsCount = "";
	private String commentCount = "";

	// 店铺的商品信息
	private List<GoodsInfor> goodsList = null;

	public enum ItemType {
		Recommand, Shopper, Server
	}

	public void setGoodsList(List<GoodsInfor> goodsList) {
		this.goodsList = goodsList;
	}

	public List<GoodsInfor> getGoodsList() {
		return goodsList;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setOtherExplain(String otherExplain) {
		this.otherExplain = otherExplain;
	}

	public String getOtherExplain() {
		return otherExplain;
	}

	public void setServerArean(String serverArean) {
		this.serverArean = serverArean;
	}

	public String getServerArean() {
		return serverArean;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setType(ItemType type) {
		this.type = type;
	}

	public ItemType getType() {
		return type;
	}

	public void setServiceCharge(float serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	/**
	 * Null or empty text leaves the current charge. Other text must parse as a float: "3.5" gives
	 * 3.5f, while "abc" throws NumberFormatException.
	 */
	public void setServiceCharge(String serviceCharge) {
		if (!TextUtils.isEmpty(serviceCharge)) {
			this.serviceCharge = Float.parseFloat(serviceCharge);
		}
	}

	public float getServiceCharge() {
		return serviceCharge;
	}

	public void setDeliverTime(long deliverTime) {
		this.deliverTime = deliverTime;
	}

	/**
	 * Empty input keeps the value, "1800" gives 1800L, and non-integer text such as "1.5" throws
	 * NumberFormatException.
	 */
	public void setDeliverTime(String deliverTime) {
		if (!TextUtils.isEmpty(deliverTime)) {
			this.deliverTime = Long.parseLong(deliverTime);
		}
	}

	public long getDeliverTime() {
		return deliverTime;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Parsed on each read: a null or empty score gives 0, "4.5" gives 4.5f, and non-numeric text
	 * throws NumberFormatException.
	 */
	public float getScore() {
		return TextUtils.isEmpty(score) ? 0 : Float.parseFloat(score);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistance() {
		return distance;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getHead() {
		return head;
	}

	/**
	 * Writes this class's own tel field without calling the parent, so getTel here returns only
	 * what this setter stored, starting from null.
	 */
	@Override
	public void setTel(String tel) {
		this.tel = tel;
	}

	@Override
	public String getTel() {
		return tel;
	}

}

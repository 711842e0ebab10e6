/*
 * Plain data holder that adds nine fields to ContactInfor, each with an unchecked getter and
 * setter, and is Serializable so an instance can be passed whole.
 */
package com.melletor.zuoden.entity;

import java.io.Serializable;

/**
 * 求购信息
 */
public class BuyInfor extends ContactInfor implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as empty strings, so getters return "" rather than null unless a setter
	 * is given null.
	 */
	private String title = "";
	private String serverCharge = "";
	private String requireTime = "";
	private String requirePrice = "";
	private String overTime = "";
	private String distance = "";
	private String head = "";
	private String desc = "";
	/**
	 * Starts at 0 until setIssueTime runs; its unit is not set here.
	 */
	private long issueTime = 0;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setServerCharge(String serverCharge) {
		this.serverCharge = serverCharge;
	}

	public String getServerCharge() {
		return serverCharge;
	}

	public void setRequireTime(String requireTime) {
		this.requireTime = requireTime;
	}

	public String getRequireTime() {
		return requireTime;
	}

	public void setRequirePrice(String requirePrice) {
		this.requirePrice = requirePrice;
	}

	public String getRequirePrice() {
		return requirePrice;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistance() {
		return distance;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getHead() {
		return head;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setIssueTime(long issueTime) {
		this.issueTime = issueTime;
	}

	public long getIssueTime() {
		return issueTime;
	}

	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}

	public String getOverTime() {
		return overTime;
	}

}

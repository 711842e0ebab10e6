/*
 * Serializable push command: an int type, sender and receiver client ids, a title and content. The
 * params_cmd_* constants are string keys whose values equal their own names, one for each field.
 * The TYPE_ORDER_* values are six consecutive codes from 0x1001 to 0x1006 for order events, from
 * placing an order through confirming receipt.
 */
package com.melletor.zuoden.entity;

import java.io.Serializable;

public class PushCmdInfor implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String params_cmd_type = "params_cmd_type";
	public static final String params_cmd_fromcid = "params_cmd_fromcid";
	public static final String params_cmd_tocid = "params_cmd_tocid";
	public static final String params_cmd_title = "params_cmd_title";
	public static final String params_cmd_content = "params_cmd_content";
	
	//下单
	public static final int TYPE_ORDER_HAVE = 0x1001;  //订单消息
	//商家处理
	public static final int TYPE_ORDER_DEAL = 0x1002;  //订单消息
	//商家退单
	public static final int TYPE_ORDER_REJECT = 0x1003;  //订单消息
	//粉丝取消
	public static final int TYPE_ORDER_CANCEL = 0x1004;  //订单消息
	//订单超时
	public static final int TYPE_ORDER_TIMEOUT = 0x1005;  //订单消息
	//粉丝收货
	public static final int TYPE_ORDER_CONFIRM = 0x1006;  //订单消息

	/**
	 * Starts at 0, which matches none of the TYPE_ORDER_* codes, so an unset type can be told
	 * apart.
	 */
	private int type = 0;  //消息类型
	private String fromCid = ""; //发消息的客户端id
	private String destCid = ""; //接收消息的客户端id

	private String title = ""; //消息标题
	private String content = ""; //消息内容
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setFromCid(String fromCid) {
		this.fromCid = fromCid;
	}
	public String getFromCid() {
		return fromCid;
	}
	public void setDestCid(String destCid) {
		this.destCid = destCid;
	}
	public String getDestCid() {
		return destCid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
}

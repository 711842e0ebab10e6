/*
 * Serializable holder for one message: a title, content, an image link, a web link opened on
 * click, and a long time value. Strings start as empty and the time starts at 0, so fields that
 * were never set read as empty rather than null.
 */
package com.melletor.zuoden.entity;

import java.io.Serializable;

public class MessageInfor implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String msgTitle = "";
	private long msgTime = 0;
	private String msgContent = "";

	//图片链接
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	private String imageUrl = "";
	//点击网页
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public String getWebUrl() {
		return webUrl;
	}
	private String webUrl = "";
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
	public long getMsgTime() {
		return msgTime;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getMsgContent() {
		return msgContent;
	}
}

/*
 * Carries one shop comment as text fields that HttpManager fills from the server's JSON. The score
 * stays text, and getScoreFloat turns it into a number, e.g. "4.5" gives 4.5f.
 */
package com.melletor.zuoden.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 店铺评论
 */
public class CommentInfor implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fields start as empty strings, so a comment built without some values gives blanks instead
	 * of null.
	 */
	private String userName = "";
	private String head = "";
	private String time = "";
	private String comment = "";
	// 评分，文本形式
	private String score = "";

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getHead() {
		return head;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Empty gives 0; text that is not a number throws NumberFormatException.
	 */
	public float getScoreFloat() {
		return TextUtils.isEmpty(score) ? 0 : Float.parseFloat(score);
	}
}

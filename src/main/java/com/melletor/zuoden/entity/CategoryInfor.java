/*
 * Serializable category entry with an id, a name, a boolean selection flag and a separate string
 * check flag.
 */
package com.melletor.zuoden.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 类别信息
 */
public class CategoryInfor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId = "";
	private String categoryName = "";
	private boolean isSelected = false;
	private String isCheck = "0";

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsCheck(String isCheck) {
		// Null or empty falls back to "0". isCheck() is true only for exactly "1", so "0", "2" or
		// "true" all read as false.
		this.isCheck = TextUtils.isEmpty(isCheck) ? "0" : isCheck;
	}

	public boolean isCheck() {
		return isCheck.equals("1");
	}
}

/*
 * Tracks the current blog list page as an int that starts at 1 and is handed out as text.
 */
package com.melletor.zuoden.csdn;

/**
 * 博客列表的页码，从第 1 页开始
 */
public class Page {

	private int page = 1;

	public void setPageStart() {
		page = 1;
	}

	public void addPage() {
		page++;
	}

	public String getCurrentPage() {
		return page + "";
	}
}

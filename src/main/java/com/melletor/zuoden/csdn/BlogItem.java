/*
 * Holds one article entry of a blog list page as plain strings. JsoupUtil.getBlogItemList fills
 * one of these per list entry from the entry's title link, description and post date.
 */
package com.melletor.zuoden.csdn;

import java.io.Serializable;

/**
 * 博客列表中的一篇文章: 标题、日期、摘要(或封面图地址)、文章链接
 */
public class BlogItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String date;
	private String content;
	/**
	 * Filled from the href attribute exactly as written in the page, with no resolving against the
	 * page address.
	 */
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}

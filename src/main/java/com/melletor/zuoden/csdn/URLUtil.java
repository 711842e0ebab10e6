/*
 * Builds the URLs for blog list pages, the refresh page and comment pages, and the zuoden.blog
 * system property can override the blog base.
 */
package com.melletor.zuoden.csdn;

public class URLUtil {

	public static String BASE_URL = "http://blog.csdn.net/demo_author/article/list";
	
	public static String MY_BLOG_CONTENTS = System.getProperty("zuoden.blog", "http://blog.csdn.net/demo_blogger") + "/article/list";
	
	/**
	 * Only type 0 has a base, so any other type yields just the page path; for example type 3 with
	 * page 2 gives /2.
	 */
	public static String getBlogListURL(int blogType, String page) {
		String temp = "";
		switch (blogType) {
		case 0:
			temp = MY_BLOG_CONTENTS;
			break;
		 
		}
		return temp + "/" + page;
	}
	
	public static String getRefreshBlogListURL(int blogType) {
		String temp = "";
		switch (blogType) {
		case 0:
			temp = MY_BLOG_CONTENTS;
			break;
		 
		}
		return temp + "/1";
	}
	
	public static String getCommentListURL(String filename, String pageIndex) {
		return "http://blog.csdn.net/demo_author/comment/list/" + filename + "?page=" + pageIndex;
	}
}

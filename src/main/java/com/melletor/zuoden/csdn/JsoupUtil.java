/*
 * Turns blog HTML into data with Jsoup. getBlogContentsTotal reads the article count from a list
 * page, and getBlogItemList builds one BlogItem per list entry. getContent splits an article body
 * into Blog title and paragraph entries and then sets contentLastPage, a shared static flag that
 * nothing here ever clears.
 */
package com.melletor.zuoden.csdn;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析博客页面。
 * 列表页: #article_list 下每篇一个 .article_item，内有 .link_title a(标题和文章链接)、
 * .article_description(摘要)、.link_postdate(日期)；#pagelist .total 为文章总数。
 * 文章页: #article_content 的子元素依次为正文，h2 为小标题，p 为段落。
 */
public class JsoupUtil {

	/**
	 * 文章已读到最后一页; 文章只有一页，解析后即为 true
	 */
	public static boolean contentLastPage = false;

	/**
	 * 列表页上的文章总数，没有取到页面(null)时为 0
	 */
	public static int getBlogContentsTotal(String html) {
		if (html == null) {
			return 0;
		}
		// Assumes the page has a #pagelist .total element whose trimmed text is only digits, e.g.
		// " 42 " gives 42; any other text makes parseInt throw NumberFormatException.
		return Integer.parseInt(Jsoup.parse(html).selectFirst("#pagelist .total").text().trim());
	}

	public static List<BlogItem> getBlogItemList(int blogType, String html) {
		List<BlogItem> list = new ArrayList<BlogItem>();
		// Entries keep page order, and a page with no matching entries gives an empty list.
		for (Element element : Jsoup.parse(html).select("#article_list .article_item")) {
			Element link = element.selectFirst(".link_title a");
			BlogItem item = new BlogItem();
			item.setTitle(link.text());
			item.setLink(link.attr("href"));
			item.setContent(element.select(".article_description").text());
			item.setDate(element.select(".link_postdate").text());
			list.add(item);
		}
		return list;
	}

	public static List<Blog> getContent(String url, String html) {
		List<Blog> list = new ArrayList<Blog>();
		for (Element element : Jsoup.parse(html).getElementById("article_content").children()) {
			// Only h2 children become titles. Every other tag, p included, becomes content built
			// from its text alone, so markup inside it is dropped.
			int type = element.tagName().equals("h2") ? Blog.TYPE_TITLE : Blog.TYPE_CONTENT;
			list.add(new Blog(type, element.text()));
		}
		// Set after every parse because an article is handled as a single page.
		contentLastPage = true;
		return list;
	}
}

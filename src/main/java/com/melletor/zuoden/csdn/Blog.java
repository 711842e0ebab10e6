/*
 * Holds one piece of article text, tagged as a title or a paragraph; the type also serves as the
 * adapter's view type.
 */
package com.melletor.zuoden.csdn;

/**
 * 文章正文的一段: 小标题或正文段落
 */
public class Blog {

	public static final int TYPE_TITLE = 0;
	public static final int TYPE_CONTENT = 1;

	private int type;
	private String content;

	public Blog(int type, String content) {
		this.type = type;
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}

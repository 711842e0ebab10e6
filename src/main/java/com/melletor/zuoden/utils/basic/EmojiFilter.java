/*
 * Removes emoji-like characters by walking the string one code point at a time and keeping only
 * those that isEmoji rejects.
 */
package com.melletor.zuoden.utils.basic;

/**
 * 过滤表情字符
 */
public class EmojiFilter {

	/**
	 * 去掉表情：代理对（辅助平面字符）和常见符号区的字符
	 */
	public static String filterEmoji(String source) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < source.length()) {
			int cp = source.codePointAt(i);
			if (!isEmoji(cp)) {
				sb.appendCodePoint(cp);
			}
			// Advancing by charCount consumes a surrogate pair as one unit; an unpaired surrogate
			// advances by one char.
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	private static boolean isEmoji(int cp) {
		// Matches every code point above the Basic Multilingual Plane, the U+2600 to U+27BF symbol
		// blocks, the variation selector U+FE0F and the zero-width joiner U+200D.
		return cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D;
	}
}

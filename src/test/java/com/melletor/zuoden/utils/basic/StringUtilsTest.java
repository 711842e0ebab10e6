/*
 * Checks StringUtils' validation, formatting and span helpers; it runs under Robolectric because
 * SpannableString needs Android classes.
 */
package com.melletor.zuoden.utils.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void phoneAndEmailChecks() {
		// A phone number must have eleven digits and start with 1.
		assertTrue(StringUtils.isPhone("13800000000"));
		assertFalse(StringUtils.isPhone("1380000000"));
		assertFalse(StringUtils.isPhone("23800000000"));
		assertTrue(StringUtils.isEmail("a.b@c.com"));
		assertFalse(StringUtils.isEmail("a@b"));
	}

	@Test
	public void distanceAndSizeTexts() {
		assertEquals("", StringUtils.getDistance(""));
		// Below 1000 the metres are cut to a whole number; from 1000 up they show as km with one
		// decimal, so 1234.5 gives 1.2km.
		assertEquals("350m", StringUtils.getDistance("350.7"));
		assertEquals("1.2km", StringUtils.getDistance("1234.5"));
		assertEquals("512B", StringUtils.getFormatSize(512));
		// 1536 / 1024 = 1.5.
		assertEquals("1.5KB", StringUtils.getFormatSize(1536));
		assertEquals(50, StringUtils.getProgress(5, 10));
	}

	@Test
	public void colorTextMarksOnlyTheControlPart() {
		SpannableString text = StringUtils.setColorText("服务费：￥5.0", "￥5.0", 1.2f);
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		// The span starts at 4, where ￥5.0 begins after the four characters 服务费：; an empty colour
		// part adds no span at all.
		assertEquals(4, text.getSpanStart(spans[0]));
		assertEquals(0, StringUtils.setColorText("营业时间：", "", 1f).getSpans(0, 5, Object.class).length);
	}
}

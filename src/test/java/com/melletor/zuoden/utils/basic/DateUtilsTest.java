/*
 * Checks DateUtils' text for delivery times given in milliseconds and its date and time formats.
 */
package com.melletor.zuoden.utils.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void deliverTimeAsHoursAndMinutes() {
		// Negative input gives empty text; whole hours drop the minutes, so 120 minutes gives 2小时
		// while 90 gives 1小时30分钟.
		assertEquals("", DateUtils.getDeliverTime(-1));
		assertEquals("0分钟", DateUtils.getDeliverTime(0));
		assertEquals("45分钟", DateUtils.getDeliverTime(45 * 60000L));
		assertEquals("2小时", DateUtils.getDeliverTime(120 * 60000L));
		assertEquals("1小时30分钟", DateUtils.getDeliverTime(90 * 60000L));
	}

	@Test
	public void timeTexts() {
		long now = System.currentTimeMillis();
		assertTrue(DateUtils.getStringTime(now).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(DateUtils.getDateFromLong(now).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// A time from today shows only hours and minutes; a long-past one shows the date.
		assertTrue(DateUtils.getTimeDisplay(now).matches("\\d\\d:\\d\\d"));
		assertTrue(DateUtils.getTimeDisplay(0).matches("1970-01-01"));
	}
}

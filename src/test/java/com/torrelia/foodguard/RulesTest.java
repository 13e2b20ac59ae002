package com.torrelia.foodguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrelia.foodguard.util.CheckUtil;
import com.torrelia.foodguard.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class RulesTest {

	@Test
	public void dateParsingIsLenientAndFormattingPadded() {
		Date d = DateUtil.toTime("2014-3-5 9:05", "yyyy-MM-dd HH:mm");
		assertEquals("2014-03-05", DateUtil.toTime(d, "yyyy-MM-dd"));
		assertEquals("09:05", DateUtil.toTime(d, "HH:mm"));
		// only the date part of a stored reminder time is read
		assertEquals("2014-03-05", DateUtil.toTime(DateUtil.toTime("2014-03-05 09:05", "yyyy-MM-dd"), "yyyy-MM-dd"));
		assertNull(DateUtil.toTime("no date", "yyyy-MM-dd"));
		assertEquals(Calendar.MARCH, DateUtil.stringToCalendar("2014-03-05", "yyyy-MM-dd").get(Calendar.MONTH));
	}

	@Test
	public void contactChecks() {
		assertTrue(CheckUtil.isMobileNO("13812345678"));
		assertFalse(CheckUtil.isMobileNO("1381234567"));
		assertFalse(CheckUtil.isMobileNO("23812345678"));
		assertTrue(CheckUtil.isEmail("a.b@example.com"));
		assertFalse(CheckUtil.isEmail("a.b@example"));
		assertTrue(CheckUtil.isQQNumber("10001"));
		assertFalse(CheckUtil.isQQNumber("01234"));
		assertFalse(CheckUtil.isQQNumber("1234"));
	}
}

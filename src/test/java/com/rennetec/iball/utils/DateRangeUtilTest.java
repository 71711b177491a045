/*
 * Plain JUnit, with no Robolectric. day() builds a Date through DateRangeUtil.parseDate with
 * 1-based months, as day(2024, 2, 15) giving February shows. range() requires exactly two Timest
 * values, start and end, and formats them unpadded as "y-m-d y-m-d", so each case is one readable
 * string.
 */
package com.rennetec.iball.utils;

import static org.junit.Assert.assertEquals;

import com.rennetec.iball.entity.Timest;

import org.junit.Test;

import java.util.Date;
import java.util.List;

/** The calendar's ranges: week (Monday to Sunday), month, quarter, year, and their neighbours, across month and year ends. */
public class DateRangeUtilTest {

	@Test
	public void weeksRunMondayToSundayAcrossMonthAndYearEnds() {
		assertEquals("2024-3-4 2024-3-10", range(DateRangeUtil.getWeekRange(day(2024, 3, 10)))); // a Sunday ends its week
		// 30 December 2024 is a Monday, so its week runs into January 2025.
		assertEquals("2024-12-30 2025-1-5", range(DateRangeUtil.getWeekRange(day(2024, 12, 30))));
		// 1 January 2024 is a Monday, so the week before is 25 to 31 December.
		assertEquals("2023-12-25 2023-12-31", range(DateRangeUtil.getPreviousWeekRange(day(2024, 1, 1))));
	}

	@Test
	public void monthsAndTheirNeighboursKeepWholeMonths() {
		// 2024 is a leap year, so February ends on the 29th.
		assertEquals("2024-2-1 2024-2-29", range(DateRangeUtil.getMonthRange(day(2024, 2, 15))));
		assertEquals("2023-12-1 2023-12-31", range(DateRangeUtil.getMonthRangeBefore(day(2024, 1, 31), 1)));
		// One month after 31 January gives all of February, not a date past its last day.
		assertEquals("2024-2-1 2024-2-29", range(DateRangeUtil.getMonthRangeAfter(day(2024, 1, 31), 1)));
		assertEquals("2025-1-1 2025-1-31", range(DateRangeUtil.getMonthRangeAfter(day(2024, 12, 31), 1)));
	}

	@Test
	public void quartersAndYears() {
		assertEquals("2024-1-1 2024-3-31", range(DateRangeUtil.getQuarterRange(day(2024, 1, 1))));
		// 31 May falls in the second quarter, April to June.
		assertEquals("2024-4-1 2024-6-30", range(DateRangeUtil.getQuarterRange(day(2024, 5, 31))));
		assertEquals("2024-10-1 2024-12-31", range(DateRangeUtil.getQuarterRange(day(2024, 12, 31))));
		assertEquals("2024-1-1 2024-12-31", range(DateRangeUtil.getYearRange(day(2024, 7, 9))));
		assertEquals("2023-1-1 2023-12-31", range(DateRangeUtil.getPreviousYearRange(day(2024, 1, 1))));
		assertEquals("2025-1-1 2025-12-31", range(DateRangeUtil.getNextYearRange(day(2024, 12, 31))));
	}

	private static Date day(int y, int m, int d) {
		return DateRangeUtil.parseDate(y, m, d);
	}

	private static String range(List<Timest> r) {
		// Every range must be exactly a start and an end.
		assertEquals(2, r.size());
		return r.get(0).getYear() + "-" + r.get(0).getMonth() + "-" + r.get(0).getDay() + " "
				+ r.get(1).getYear() + "-" + r.get(1).getMonth() + "-" + r.get(1).getDay();
	}
}

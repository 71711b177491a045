/*
 * Each range is found by moving a Calendar, in the default time zone, from the given date to the
 * first day of its period and then to the last day. toRange turns both ends into a two-element
 * list of Timest, first day then last day, keeping only year, month and day. The previous/next and
 * before/after variants shift the date by whole weeks, months or years, then reuse the base range
 * methods.
 */
package com.rennetec.iball.utils;

import com.rennetec.iball.entity.Timest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 日期区间：周（周一到周日）、月、季度、年。每个区间是两个日期：第一天和最后一天
 */
public class DateRangeUtil {

	public static List<Timest> getWeekRange(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// 退回到本周一（周日算作本周最后一天）
		calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		Date first = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		return toRange(first, calendar.getTime());
	}

	public static List<Timest> getPreviousWeekRange(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// One week back, i.e. seven days; the week around that date is then computed as usual.
		calendar.add(Calendar.WEEK_OF_YEAR, -1);
		return getWeekRange(calendar.getTime());
	}

	public static List<Timest> getMonthRange(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		Date first = calendar.getTime();
		// getActualMaximum gives the month's real length, from 28 to 31, e.g. 29 for a leap-year
		// February.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return toRange(first, calendar.getTime());
	}

	public static List<Timest> getMonthRangeBefore(Date date, int months) {
		// Shifts back by negating, e.g. months = 2 becomes a shift of -2.
		return getMonthRangeAfter(date, -months);
	}

	public static List<Timest> getMonthRangeAfter(Date date, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Only the month matters after the shift, because getMonthRange spans the whole month.
		calendar.add(Calendar.MONTH, months);
		return getMonthRange(calendar.getTime());
	}

	/**
	 * 季度：1-3月、4-6月、7-9月、10-12月
	 */
	public static List<Timest> getQuarterRange(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Day 1 is set before the month, so a lenient Calendar can't roll over: May 31 moved to
		// April would otherwise become May 1. MONTH is 0-based, so May is 4, and 4 / 3 * 3 = 3 is
		// April, the quarter's first month.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
		Date first = calendar.getTime();
		// Two months on from the first day, e.g. April 1 to June 1, whose last day, 30, closes the
		// quarter.
		calendar.add(Calendar.MONTH, 2);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return toRange(first, calendar.getTime());
	}

	public static List<Timest> getYearRange(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		// The year's ends are built directly as January 1 and December 31 of that year.
		return toRange(parseDate(year, 1, 1), parseDate(year, 12, 31));
	}

	public static List<Timest> getPreviousYearRange(Date date) {
		return getYearRangeAfter(date, -1);
	}

	public static List<Timest> getNextYearRange(Date date) {
		return getYearRangeAfter(date, 1);
	}

	private static List<Timest> getYearRangeAfter(Date date, int years) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only the year of the shifted date is used, so a February 29 clamped to the 28th changes
		// nothing.
		calendar.add(Calendar.YEAR, years);
		return getYearRange(calendar.getTime());
	}

	/**
	 * @param month 从1开始
	 */
	public static Date parseDate(int year, int month, int day) {
		// GregorianCalendar months are 0-based, hence month - 1; the time is midnight in the
		// default time zone.
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	private static List<Timest> toRange(Date first, Date last) {
		List<Timest> range = new ArrayList<>();
		range.add(toTimest(first));
		range.add(toTimest(last));
		return range;
	}

	private static Timest toTimest(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar's 0-based MONTH is passed on 1-based, e.g. MONTH 0 becomes 1 for January.
		return new Timest(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}
}

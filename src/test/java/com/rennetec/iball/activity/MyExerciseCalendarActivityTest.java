/*
 * Covers the my-exercise hub and the exercise calendar's chart. The hub shows the nickname from
 * its intent only while a token is set, and it opens three screens. The calendar test walks one
 * activity through its training tabs, period buttons and arrows in order, and each step starts
 * from the tab and period left by the step before. After each step, chart decodes the JSON carried
 * in the WebView's last URL and checks the date range and the three type codes. The expected
 * ranges are computed from today with java.time, so the test holds on any day.
 */
package com.rennetec.iball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.ApiUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/** G9 my-exercise hub (MyExerciseActivity) and G8 the exercise calendar's chart (MyExerciseCalendarActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyExerciseCalendarActivityTest {
	private MyExerciseCalendarActivity calendar;

	@Test
	public void hubShowsTheUserAndOpensGuideAssessmentAndCalendar() {
		AppConfig.getInstance().setToken("tkhub");
		Intent start = new Intent().putExtra("avatar", "").putExtra("Nickname", "Ann");
		MyExerciseActivity hub = Robolectric.buildActivity(MyExerciseActivity.class, start).setup().get();
		assertEquals("Ann", ((TextView) hub.findViewById(R.id.nick_names)).getText().toString());
		assertEquals(NewPlayerGuideActivity.class.getName(), opened(hub, R.id.new_player_guide));
		assertEquals(AssessIntroPageActivity2.class.getName(), opened(hub, R.id.muscle_ass));
		assertEquals(MyExerciseCalendarActivity.class.getName(), opened(hub, R.id.my_exercise));
		AppConfig.getInstance().setToken(""); // logged out: no name
		MyExerciseActivity guest = Robolectric.buildActivity(MyExerciseActivity.class, start).setup().get();
		assertEquals("", ((TextView) guest.findViewById(R.id.nick_names)).getText().toString());
	}

	@Test
	public void chartFollowsTrainingPeriodRangeAndArrows() throws Exception {
		AppConfig.getInstance().setAccount("cal");
		// The token contains + and &, which must survive URL encoding and come back unchanged from
		// the jsonData parameter.
		AppConfig.getInstance().setToken("tk+c&l"); // reserved in URLs
		calendar = Robolectric.setupActivity(MyExerciseCalendarActivity.class);
		// The week shown at start runs from Monday to Sunday of the current week.
		LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		JSONObject json = chart(monday, monday.plusDays(6), 3, 2, 0);
		assertEquals("cal tk+c&l", json.getString("userName") + " " + json.getString("token"));
		// x and y ask for a chart as wide as the screen and as tall as the WebView's height
		// dimension.
		assertEquals(calendar.getResources().getDisplayMetrics().widthPixels, json.getInt("x"));
		assertEquals((int) calendar.getResources().getDimension(R.dimen.calender_webview_hei), json.getInt("y"));
		assertEquals(monday.getMonthValue() + "." + monday.getDayOfMonth() + "\u2014\u2014" + monday.plusDays(6).getMonthValue() + "."
				+ monday.plusDays(6).getDayOfMonth(), label());
		// The left arrow moves back one week; the two right presses that follow go one week past
		// the current one.
		click(R.id.iv_left_myexercise);
		chart(monday.minusWeeks(1), monday.minusDays(1), 3, 2, 0);
		click(R.id.iv_right_myexercise);
		click(R.id.iv_right_myexercise);
		chart(monday.plusWeeks(1), monday.plusDays(13), 3, 2, 0);

		click(R.id.rl_chijiu);
		assertEquals(calendar.getString(R.string.calendar_4), ((TextView) calendar.findViewById(R.id.tv_des)).getText().toString());
		// The expected dateType codes below are 2 for week, 1 for month, 4 for quarter and 3 for
		// year.
		click(R.id.month);
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		// A month runs from its first to its last day.
		chart(first, first.with(TemporalAdjusters.lastDayOfMonth()), 3, 1, 3);
		click(R.id.iv_left_myexercise);
		chart(first.minusMonths(1), first.minusDays(1), 3, 1, 3);

		click(R.id.grip);
		chart(first.minusMonths(1), first.minusDays(1), 1, 1, 3); // a training tab keeps the period shown
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.layBottomOther).getVisibility());
		click(R.id.rl_grip_avger);
		click(R.id.season);
		// The quarter's first month is (month - 1) / 3 * 3 + 1, so month 8 gives 7 / 3 = 2, times
		// 3 plus 1 = month 7.
		LocalDate quarter = first.withMonth((first.getMonthValue() - 1) / 3 * 3 + 1);
		chart(quarter, quarter.plusMonths(3).minusDays(1), 1, 4, 1);
		// The quarter label shows year.month for both its first and its third month.
		assertEquals(quarter.getYear() + "." + quarter.getMonthValue() + "\u2014\u2014" + quarter.getYear() + "." + (quarter.getMonthValue() + 2), label());
		click(R.id.iv_left_myexercise);
		chart(quarter.minusMonths(3), quarter.minusDays(1), 1, 4, 1);
		click(R.id.iv_right_myexercise);
		click(R.id.iv_right_myexercise);
		chart(quarter.plusMonths(3), quarter.plusMonths(6).minusDays(1), 1, 4, 1);

		click(R.id.speed);
		click(R.id.rl_speed_max);
		click(R.id.year);
		LocalDate jan = first.withMonth(1);
		// A year runs from 1 January to 31 December.
		chart(jan, jan.withMonth(12).withDayOfMonth(31), 2, 3, 4);
		assertEquals(jan.getYear() + calendar.getString(R.string.year), label());
		click(R.id.iv_right_myexercise);
		chart(jan.plusYears(1), jan.plusYears(1).withMonth(12).withDayOfMonth(31), 2, 3, 4);
		assertEquals(jan.getYear() + 1 + calendar.getString(R.string.year), label());
		click(R.id.iv_left_myexercise);
		// Starting from next year, two left presses land on last year.
		click(R.id.iv_left_myexercise);
		chart(jan.minusYears(1), jan.minusYears(1).withMonth(12).withDayOfMonth(31), 2, 3, 4);
	}

	private static String opened(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private void click(int id) {
		calendar.findViewById(id).performClick();
	}

	private String label() {
		return ((TextView) calendar.findViewById(R.id.tv_switch_myexercise)).getText().toString();
	}

	private String url() {
		return shadowOf((WebView) calendar.findViewById(R.id.exercise_chart)).getLastLoadedUrl();
	}

	/** The WebView's last chart URL: exercise/getTable2/?jsonData=<the request's JSON>, checked for range and choices. */
	private JSONObject chart(LocalDate from, LocalDate to, int gameType, int dateType, int powerType) throws Exception {
		String prefix = ApiUrls.BASE_URL + "exercise/getTable2/?jsonData=";
		// The URL itself is the failure message, so a mismatch shows what was loaded.
		assertTrue(url(), url().startsWith(prefix));
		// getQueryParameter decodes the parameter, which returns the token's reserved characters
		// intact.
		JSONObject json = new JSONObject(Uri.parse(url()).getQueryParameter("jsonData"));
		// Months and days are written without zero padding, as getMonthValue and getDayOfMonth
		// give them. Joining everything into one string lets a single failure show every field.
		assertEquals(from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth() + " " + to.getYear() + "-" + to.getMonthValue()
				+ "-" + to.getDayOfMonth() + " " + gameType + dateType + powerType, json.getString("startTime") + " "
				+ json.getString("endTime") + " " + json.getInt("gameType") + json.getInt("dateType") + json.getInt("powerType"));
		return json;
	}
}

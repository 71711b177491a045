/*
 * Walks BearQuestionnaireActivity's pager. next() taps a page's button and checks both the toast
 * (or none) and the page it lands on; click() picks options. The first test logs in, answers every
 * page including the date picker, and polls the profile until the answers show. The second takes
 * the no-birth route, has a future date refused, and skips.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** E5: the questionnaire (ExerciseFragment opens it on the first view, by this plain intent). */
@RunWith(RobolectricTestRunner.class)
public class BearQuestionnaireActivityTest {
	/**
	 * Set by each test before the helpers use it.
	 */
	private BearQuestionnaireActivity q;

	@Test
	public void answersGoToTheProfile() {
		ForumKit.login();
		q = Robolectric.buildActivity(BearQuestionnaireActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BearQuestionnaireActivity.class)).setup().get();
		// With nothing picked, the first page stays at 0 with the age toast.
		next(R.id.tv_next_step_1, R.string.age_select_error, 0);
		click(R.id.rl_view_first_use1_item2);
		next(R.id.tv_next_step_1, 0, 1);
		next(R.id.tv_next_step_2, R.string.shengyu_select_error, 1);
		click(R.id.rl_view_first_use2_item1); // yes: the page of when and how
		next(R.id.tv_next_step_2, 0, 2);
		next(R.id.tv_next_step_3, R.string.shengyu_time_error, 2);
		click(R.id.et_view_first_use3_date);
		idle();
		// The library's date picker is found by its fragment tag; its done button id comes from
		// the library's resources by name.
		DatePickerDialog picker = (DatePickerDialog) q.getSupportFragmentManager().findFragmentByTag("datepicker");
		picker.onDayOfMonthSelected(2015, Calendar.MAY, 20);
		picker.getView().findViewById(q.getResources().getIdentifier("done", "id", q.getPackageName())).performClick();
		assertEquals("2015-05-20", q.<TextView>findViewById(R.id.et_view_first_use3_date).getText().toString());
		next(R.id.tv_next_step_3, R.string.shengyu_ways_error, 2);
		click(R.id.rl_view_first_use3_item5);
		next(R.id.tv_next_step_3, 0, 3);
		click(R.id.rl_view_first_use5_item1);
		click(R.id.tv_next_step_5);
		assertTrue(q.isFinishing());

		JSONObject[] me = new JSONObject[1];
		// Polls the profile until age is non-empty, and keeps the last answer in the array for the
		// checks below.
		TestHost.await(() -> (me[0] = ForumKit.get("bbs/user", "token", AppConfig.getInstance().getToken())
				.getJSONObject("data")).getString("age").length() > 0);
		assertEquals("25-302131099710", me[0].getString("age")); // the option's text as the code writes it
		assertEquals("true", me[0].getString("isbirth"));
		// birthtime is in seconds, so it is scaled to milliseconds before formatting.
		assertEquals("2015-05-20", new SimpleDateFormat("yyyy-MM-dd").format(me[0].getLongValue("birthtime") * 1000));
		assertEquals("1", me[0].getString("birthway"));
	}

	@Test
	public void noBirthSkipsToTheLastPageAndAFutureDateIsRefused() {
		q = Robolectric.buildActivity(BearQuestionnaireActivity.class).setup().get();
		click(R.id.rl_view_first_use1_item1);
		next(R.id.tv_next_step_1, 0, 1);
		click(R.id.rl_view_first_use2_item2);
		// Answering no jumps from page 1 straight to page 3.
		next(R.id.tv_next_step_2, 0, 3);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Called directly with tomorrow's date, which is refused with a toast.
		q.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		assertEquals(q.getString(R.string.bear_time_error), ShadowToast.getTextOfLatestToast());
		// The header's skip closes the questionnaire.
		click(R.id.tv_activity_bear_questionnaire_header_skip);
		assertTrue(q.isFinishing());
	}

	private void click(int id) {
		q.findViewById(id).performClick();
	}

	/** Taps a page's next button: the page it leads to, or the toast that keeps the user on it. */
	private void next(int button, int toast, int page) {
		// Reset so that a toast from an earlier step cannot pass as this step's.
		ShadowToast.reset();
		click(button);
		// A toast of 0 means none is expected, so the latest toast must be null.
		assertEquals(toast == 0 ? null : q.getString(toast), ShadowToast.getTextOfLatestToast());
		assertEquals(page, q.pager.getCurrentItem());
		idle(1000); // the page scroll
	}
}

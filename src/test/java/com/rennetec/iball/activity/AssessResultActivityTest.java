/*
 * Checks AssessResultActivity built from an intent with the four extras. show() builds the screen.
 * assertBar reads a bar's progress, max, label and the fill colour of its progress layer.
 * records() polls the backend for one user's uploaded exercise records. user() gives each test a
 * fresh logged-in account, so records from other tests never match; tests that check uploads call
 * it before show(). Another test makes the round trip with AssesActivity2 through a
 * started-for-result intent and receiveResult.
 */
package com.rennetec.iball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** E2: the assessment's result screen: bars, colour bands, the upload, and its three buttons. */
@RunWith(RobolectricTestRunner.class)
public class AssessResultActivityTest {
	/**
	 * ARGB fills expected on the bar's GradientDrawable; each value picks one of these bands.
	 */
	static final int RED = 0xFFD6336C, YELLOW = 0xFFE8C21C, GREEN = 0xFF2E9E4F;

	@Test
	public void resultShowsTheFourValuesAndUploadsThem() {
		String user = user();
		// 266/267 and 531/532 sit on either side of the two band edges. A value over 800, such as
		// 801, raises that bar's max to the value itself.
		AssessResultActivity r = show(801, 266, 532, 531);
		assertBar(r, R.id.proGripMax, R.id.tvGripMax, 801, 801, GREEN);
		assertBar(r, R.id.proGripAver, R.id.tvGripAver, 266, 800, RED);
		assertBar(r, R.id.proExMax, R.id.tvExMax, 532, 800, GREEN);
		assertBar(r, R.id.proExAver, R.id.tvExAver, 531, 800, YELLOW);
		// Waits for exactly one record under this user; the numbers in it compare as Double.
		Map<String, Object> rec = records(user, 1).get(0);
		assertEquals(7, rec.get("gameType"));
		assertEquals(801.0, rec.get("maxPressure"));
		assertEquals(266.0, rec.get("avgPressure"));
		assertEquals(532.0, rec.get("maxExplosive"));
		assertEquals(531.0, rec.get("avgExplosive"));
		long date = (Long) rec.get("date"); // "yyyy-MM-dd HH:mm:ss" of now
		// The date is a whole second, since the format has no milliseconds, and lies within a
		// minute of now.
		assertTrue(date % 1000 == 0 && Math.abs(System.currentTimeMillis() - date) < 60_000);
	}

	@Test
	public void bandsBelowTheBarMaximum() {
		user();
		// 800 is still green at max 800, 267 is the lowest yellow, and 0 is red; no bar grows past
		// 800.
		AssessResultActivity r = show(800, 267, 0, 100);
		assertBar(r, R.id.proGripMax, R.id.tvGripMax, 800, 800, GREEN);
		assertBar(r, R.id.proGripAver, R.id.tvGripAver, 267, 800, YELLOW);
		assertBar(r, R.id.proExMax, R.id.tvExMax, 0, 800, RED);
	}

	@Test
	public void againReturnsToTheIdleAssessmentExitClosesBoth() {
		user();
		TestHost.idle(); // the service's bind, as the app's start has it before this screen
		AssesActivity2 assess = Robolectric.buildActivity(AssesActivity2.class).setup().get();
		// showResult starts the result screen for a result; the request carries the intent used to
		// build it.
		assess.showResult();
		ShadowActivity.IntentForResult request = shadowOf(assess).getNextStartedActivityForResult();
		AssessResultActivity r = Robolectric.buildActivity(AssessResultActivity.class, request.intent).setup().get();
		r.findViewById(R.id.btnAgain).performClick();
		assertTrue(r.isFinishing());
		// Again returns a result code with no data, which is expected to leave the assessment open
		// and idle in state 0.
		shadowOf(assess).receiveResult(request.intent, shadowOf(r).getResultCode(), null);
		assertFalse(assess.isFinishing());
		assertEquals(0, assess.state);

		assess.showResult();
		request = shadowOf(assess).getNextStartedActivityForResult();
		r = Robolectric.buildActivity(AssessResultActivity.class, request.intent).setup().get();
		r.findViewById(R.id.btnExit).performClick();
		assertTrue(r.isFinishing());
		// Exit returns its result intent as well, and that closes the assessment too.
		shadowOf(assess).receiveResult(request.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertTrue(assess.isFinishing());
	}

	/** The school levels (SetMySchool) carry the grip and ex scores; the answer opens the game. */
	@Test
	public void schoolLevelsCarryTheScores() {
		String user = user();
		// currentActivity is static, so it is cleared here in case an earlier test left an
		// AssesActivity there.
		AssesActivity.currentActivity = null; // the result came from AssesActivity2
		AssessResultActivity r = show(500, 1, 300, 1);
		// Level 2 is expected to get the grip max 500 and level 3 the ex max 300, stored under
		// user plus "/" plus level.
		r.sendAssessData(ApiUrls.SET_SCHOOL_URL, 2);
		// The answer opens the game and finishes this screen, so finishing marks that the upload
		// is done.
		TestHost.await(r::isFinishing);
		assertEquals(Integer.valueOf(500), TestHost.backend.schools().get(user + "/2"));
		assertEquals(Integer.valueOf(300), TestHost.backend.schools().get(user + "/3"));
	}

	@Test
	public void calendarNeedsALogin() {
		// An empty token counts as logged out.
		AppConfig.getInstance().setToken("");
		AssessResultActivity r = show(1, 2, 3, 4);
		r.findViewById(R.id.tvCalendar).performClick();
		assertEquals(r.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
		// Refused with a toast only; no screen is started.
		assertEquals(null, shadowOf(r).getNextStartedActivity());
		// After a login, the same tap opens the calendar.
		user();
		r.findViewById(R.id.tvCalendar).performClick();
		assertEquals(MyExerciseCalendarActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	/** A user of its own, logged in (the uploads go under its name; the stand-in checks no token there). */
	static String user() {
		// nanoTime makes each call's name new, so users stay distinct within a run.
		String user = "u" + System.nanoTime();
		AppConfig.getInstance().setAccount(user);
		AppConfig.getInstance().setToken("t" + user);
		return user;
	}

	/** The result screen as AssesActivity2.showResult starts it. */
	static AssessResultActivity show(int gripMax, int gripAver, int exMax, int exAver) {
		// Any Activity serves as the context for building the intent.
		Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), AssessResultActivity.class)
				.putExtra("grip_max", gripMax).putExtra("grip_aver", gripAver)
				.putExtra("ex_max", exMax).putExtra("ex_aver", exAver);
		return Robolectric.buildActivity(AssessResultActivity.class, intent).setup().get();
	}

	/** Waits until the backend holds n exercise records of the user, and returns them. */
	static List<Map<String, Object>> records(String user, int n) {
		// One list is filled again on each poll and cleared first, so the count is of the current
		// records only.
		List<Map<String, Object>> mine = new ArrayList<>();
		TestHost.await(() -> {
			mine.clear();
			for (Map<String, Object> rec : TestHost.backend.exerciseRecords()) {
				if (user.equals(rec.get("userName"))) {
					mine.add(rec);
				}
			}
			return mine.size() == n;
		});
		return mine;
	}

	private static void assertBar(Activity a, int bar, int text, int value, int max, int colour) {
		ProgressBar p = a.findViewById(bar);
		assertEquals(value, p.getProgress());
		assertEquals(max, p.getMax());
		assertEquals("" + value, ((TextView) a.findViewById(text)).getText().toString());
		// The bar's drawable is a LayerDrawable whose progress layer is a ClipDrawable around the
		// GradientDrawable that holds the fill.
		ClipDrawable clip = (ClipDrawable) ((LayerDrawable) p.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
		assertEquals(colour, ((GradientDrawable) clip.getDrawable()).getColor().getDefaultColor());
	}
}

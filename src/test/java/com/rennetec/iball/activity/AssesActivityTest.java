/*
 * Drives AssesActivity with a connected ball from TestHost. The session test seeds a backend
 * record of the maxima, plays every grip and squeeze by feeding timed pressure samples, and checks
 * the extras of the intent that opens AssessResultActivity. scoreFormula sets the per-trial fields
 * directly, calls openResultPage, and runs the peak helpers over pressureList samples built by
 * samples(). Sample timing depends on idle advancing the clock, so each feed lands in the phase
 * the comments name.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static com.rennetec.iball.activity.AssesActivity2Test.modes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.PressureInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E4: the older assessment with a score (AssesActivity, started by its intent; nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class AssesActivityTest {

	@Before
	public void setUp() {
		connectBall();
	}

	@Test
	public void olderAssessmentScoresThreeGripsAndThreeSqueezes() {
		// the screen asks for the maxima of the user it names ("aaa"); the backend has one record of it
		ForumKit.get("exercise/upExerciseData", "jsonData",
				"{\"userName\":\"aaa\",\"arrayData\":[{\"gameType\":7,\"maxPressure\":700,\"maxExplosive\":3500,\"continueTime\":4}]}");
		// Cleared so that the mode string compared at the end holds only the commands sent while
		// this screen runs.
		TestHost.ball.commands.clear();
		AssesActivity a = Robolectric.buildActivity(AssesActivity.class).setup().get();
		// The maxima come back from the backend asynchronously, so this polls until the seeded
		// record's 700 has arrived before the other two are read.
		TestHost.await(() -> AppConfig.getInstance().getMaxPressure() == 700);
		assertEquals(3500, AppConfig.getInstance().getMaxExplosive());
		assertEquals(4, AppConfig.getInstance().getMaxStamina());

		a.findViewById(R.id.imageView_activity_assess_start_button).performClick();
		idle(TestHost.SOUND_MS + 3000); // 18.mp3, ready 3 s
		// The k-th grip peaks at 300·k, giving 300, 600 and 900: max 900 and average
		// (300+600+900)/3 = 600, the extras checked below.
		for (int k = 1; k <= 3; k++) { // hold 1 + 6 s, relax 1 + 6 s; the peak comes first: held 0 s
			feed(3000, 300 * k);
			feed(3000, 270 * k);
			feed(4000, 0); // relax
			idle(4000);
		}
		idle(1000 + TestHost.SOUND_MS + 3000); // 17.mp3, ready 3 s
		// The k-th squeeze peaks at 1000·k, reached 2 s in, so its rate is 1000·k per second: max
		// 2000 and average (1000+2000+0)/3 = 1000.
		for (int k = 1; k <= 2; k++) { // squeeze 1 + 2 s, relax 1 + 6 s; a first peak counts as reached in 1 s
			feed(2000, 1000 * k);
			feed(0, 500);
			idle(8000);
		}
		idle(11_000); // the third squeeze gets no sample: 0
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(AssessResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(900, result.getIntExtra("grip_max", -1));
		assertEquals(600, result.getIntExtra("grip_aver", -1));
		assertEquals(2000, result.getIntExtra("ex_max", -1));
		assertEquals(1000, result.getIntExtra("ex_aver", -1));
		assertEquals(0, result.getIntExtra("stamina", -1));
		// Traced: 1000/4000 = 0.25, 600/800 = 0.75, 0/5 = 0; the sum 1.0 over 3 is 0.333, so the
		// truncated score is 33.
		assertEquals(33, result.getIntExtra("overall", -1)); // (1000/4000 + 600/800 + 0/5) / 3 x 100
		// A 1, then six 31 pairs, as many as the contractions played.
		assertEquals("1" + "313131313131", modes());
		// After the result page opens, the screen is expected to be back in state 0.
		assertEquals(0, a.currentState);
	}

	/** Means truncate; the overall uses fixed maxima 4000, 800, 5 and is not capped at 100. */
	@Test
	public void scoreFormula() {
		AssesActivity a = Robolectric.buildActivity(AssesActivity.class).setup().get();
		// Averages truncate: ex (8000+8001+8001)/3 = 8000.67 gives 8000, grip (1600+1601+1600)/3
		// gives 1600, stamina (10+10+11)/3 gives 10. Overall is (8000/4000 + 1600/800 + 10/5)/3 ×
		// 100 = 200, past 100.
		a.explosiveScoreA = 8000;
		a.explosiveScoreB = 8001;
		a.explosiveScoreC = 8001;
		a.gripScoreA = 1600;
		a.gripScoreB = 1601;
		a.gripScoreC = 1600;
		a.staminaA = 10;
		a.staminaB = 10;
		a.staminaC = 11;
		a.openResultPage();
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(8000, result.getIntExtra("ex_aver", -1));
		assertEquals(8001, result.getIntExtra("ex_max", -1));
		assertEquals(1600, result.getIntExtra("grip_aver", -1));
		assertEquals(1601, result.getIntExtra("grip_max", -1));
		assertEquals(10, result.getIntExtra("stamina", -1));
		assertEquals(200, result.getIntExtra("overall", -1));

		// per squeeze: the peak; the whole seconds from it to the first sample under 70 % of it (or
		// the last); the peak per second from the first sample (a first peak: per 1 s); none: 0
		samples(a, 100, 0, 600, 1000, 500, 2000, 400, 3700, 300, 4000);
		// Peak 600 at 1000 ms; 70 % is 420, first crossed by 400 at 3700 ms, so 2.7 s truncates to
		// 2. The rate is 600 over the 1 s from the first sample.
		assertEquals(600, a.getPeakPressure());
		assertEquals(2.0f, a.getPeakDurationSeconds(), 0);
		assertEquals(600, a.getPressureRate());
		// Nothing falls under 420 after the peak at 400 ms, so the last sample ends it: 2.5 s
		// gives 2. The rate is 600 over 0.4 s, which is 1500.
		samples(a, 100, 0, 600, 400, 500, 2900);
		assertEquals(2.0f, a.getPeakDurationSeconds(), 0);
		assertEquals(1500, a.getPressureRate());
		// The peak is the first sample, so the duration is 0 although 100 at 3000 ms falls under
		// 70 %, and the rate divides by 1 s.
		samples(a, 600, 0, 100, 3000);
		assertEquals(0f, a.getPeakDurationSeconds(), 0);
		assertEquals(600, a.getPressureRate());
		// An empty list gives 0 for all three.
		samples(a);
		assertEquals(0, a.getPeakPressure());
		assertEquals(0f, a.getPeakDurationSeconds(), 0);
		assertEquals(0, a.getPressureRate());
	}

	@Test
	public void muteEndsWithTheScreen() {
		// Shared with AssesActivity2Test, so both screens keep the same rule about mute.
		AssesActivity2Test.assertMuteEndsWithTheScreen(Robolectric.buildActivity(AssesActivity.class).setup());
	}

	/** Pairs of pressure, ms. */
	private static void samples(AssesActivity a, int... pairs) {
		// Cleared first, so each call replaces the samples instead of adding to them.
		a.pressureList.clear();
		for (int i = 0; i < pairs.length; i += 2) {
			PressureInfo p = new PressureInfo();
			p.setPressureValue(pairs[i]);
			p.setTime(pairs[i + 1]);
			a.pressureList.add(p);
		}
	}

	/**
	 * Lets afterMs of clock pass, sends one pressure value from the ball, and then runs what that
	 * value posted.
	 */
	private static void feed(long afterMs, int value) {
		idle(afterMs);
		TestHost.ball.pressure(value);
		idle();
	}
}

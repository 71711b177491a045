/*
 * Tests AssessmentActivity's timed session, its two intro pages, and its pause and exit dialogs.
 * settings() writes the "timer" preferences before each screen is built. play() taps start and
 * cancels the Timer. tick() runs PressureTimerTask by hand once per session second. feed() sends
 * ball samples. assertInfo() checks each repetition's max, average and time. A sample always
 * counts in whatever phase the last tick left, so feeds and ticks must keep the order shown.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static com.rennetec.iball.activity.AssesActivity2Test.modes;
import static com.rennetec.iball.activity.AssesActivity2Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.entity.PressureInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * E3 the timed session (AssessmentActivity) and E6 its intro pages, with short settings: 2 repetitions of
 * 2 s + 1 s. The session's ticks come from a java.util.Timer, a real second apart: the tests cancel it (the
 * first after its first tick) and give the ticks themselves, so that what they feed lands in the phase they mean
 * on any machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessmentActivityTest {

	@Test
	public void timedSessionFromTheIntroPagesUploadsFromTheFinishDialog() {
		connectBall();
		settings(true);
		String user = AssessResultActivityTest.user();
		AssessIntroPageActivity1 p1 = Robolectric.buildActivity(AssessIntroPageActivity1.class).setup().get();
		p1.findViewById(R.id.tv_activity_assess_introduce1_next_button).performClick();
		assertTrue(p1.isFinishing());
		AssessIntroPageActivity2 p2 = Robolectric.buildActivity(AssessIntroPageActivity2.class,
				shadowOf(p1).getNextStartedActivity()).setup().get();
		p2.findViewById(R.id.tv_activity_assess_introduce2_next_button).performClick();
		Intent started = shadowOf(p2).getNextStartedActivity();
		assertEquals(AssessmentActivity.class.getName(), started.getComponent().getClassName());
		AssessmentActivity a = Robolectric.buildActivity(AssessmentActivity.class, started).setup().get();
		// Total time 50 s, 2 repetitions, 2 s contract and 1 s relax, all from settings().
		assertEquals("00:50 002 02 01", texts(a));
		TestHost.ball.commands.clear();

		a.findViewById(R.id.imgPlay).performClick();
		// Waits for the real Timer's first tick, then cancels it, so every later second comes only
		// from tick().
		TestHost.await(() -> a.voiceCountdown == 2); // the Timer's first tick
		a.timer.cancel();
		// Two more ticks end the 3-2-1 that the Timer's tick began, and the session enters phase
		// 1.
		tick(a, 2); // 3-2-1 done
		assertEquals(1, a.phase);
		assertTrue(AssessmentActivity.running);
		// Two samples in the first contraction give max 300 and average 200.
		feed(100, 300);
		tick(a, 2);
		idle(1000); // the cue's two commands, 10 ms and 600 ms after the contraction's end
		assertEquals("00:48 001 == 01", texts(a));
		feed(999); // relax: not counted
		tick(a, 1);
		assertEquals(1, a.phase);
		// A lone 500 in the second contraction gives 500/500.
		feed(500);
		// The second contraction's 2 s and its 1 s relax end the session.
		tick(a, 3);
		assertFalse(a.timerActive);
		idle(1000);
		assertFalse(AssessmentActivity.running);
		assertInfo(a.pressureInfos.get(0), 300, 200);
		assertInfo(a.pressureInfos.get(1), 500, 500);
		assertEquals("3131", modes()); // the 3 -> 1 cue at each contraction's end

		Dialog finished = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.timer_t_finish), text(finished, R.id.tvMsg));
		assertEquals(a.getString(R.string.timer_t_resume), text(finished, R.id.tv_dialog_exit_assess_left_button));
		// The finish dialog's left button uploads one record per repetition and clears the list,
		// while the screen stays open.
		finished.findViewById(R.id.tv_dialog_exit_assess_left_button).performClick();
		List<Map<String, Object>> recs = AssessResultActivityTest.records(user, 2);
		assertEquals(6, recs.get(0).get("gameType"));
		assertEquals(300.0, recs.get(0).get("maxManual"));
		// gameScore is the repetition's average and maxManual its max.
		assertEquals(200.0, recs.get(0).get("gameScore"));
		assertEquals(3.0, recs.get(0).get("pressTime"));
		assertEquals(1.0, recs.get(0).get("pressureCount"));
		assertEquals(500.0, recs.get(1).get("gameScore"));
		assertTrue(a.pressureInfos.isEmpty());
		assertFalse(a.isFinishing());
	}

	/** A session left by Back + exit must not leave the next screen's idle samples counting. */
	@Test
	public void leftMidSessionTheNextRunCountsOnlyItsContractions() {
		connectBall();
		settings(false);
		// The first screen is left mid-contraction and then destroyed, so that the second screen
		// runs alone.
		ActivityController<AssessmentActivity> left = Robolectric.buildActivity(AssessmentActivity.class).setup();
		play(left.get());
		tick(left.get(), 3);
		assertEquals(1, left.get().phase);
		// Back returns true and shows the not-finished dialog instead of closing at once.
		assertTrue(left.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(left.get().getString(R.string.timer_t_not_finish), text(exit, R.id.tvMsg));
		exit.findViewById(R.id.tv_dialog_exit_assess_right_button).performClick();
		assertTrue(left.get().isFinishing());
		left.pause().stop().destroy();

		TestHost.ball.commands.clear();
		AssessmentActivity a = Robolectric.buildActivity(AssessmentActivity.class).setup().get();
		// 900 before play and 800 during the 3-2-1 must not count; only the 100 fed in the first
		// contraction does.
		feed(900); // idle screen
		play(a);
		feed(800); // 3-2-1
		tick(a, 3);
		feed(100);
		tick(a, 3);
		assertEquals(1, a.phase); // the second contraction gets no sample
		tick(a, 3);
		assertFalse(a.timerActive);
		idle(1000);
		assertInfo(a.pressureInfos.get(0), 100, 100);
		// A contraction with no samples is stored as 0/0.
		assertInfo(a.pressureInfos.get(1), 0, 0);
		assertEquals("1", modes()); // mode 1 on resume; vibrate off: no cue
	}

	@Test
	public void pauseContinueAndTimerSettings() {
		connectBall();
		settings(true);
		AssessmentActivity a = Robolectric.buildActivity(AssessmentActivity.class).setup().get();
		// Tapped while idle, the timer settings open TimerActivity directly.
		a.findViewById(R.id.layTimer).performClick();
		assertEquals(TimerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		play(a);
		tick(a, 3);
		assertEquals(1, a.phase);
		a.findViewById(R.id.imgPlay).performClick(); // pause
		feed(700);
		// While paused, two ticks leave the countdown at 2 and the 700 is not kept.
		tick(a, 2);
		assertEquals(2, a.contractCountdown);
		assertTrue(a.pressureValues.isEmpty());
		a.findViewById(R.id.imgPlay).performClick(); // go on
		// Tapped while running, the timer settings pause the session and ask first; continue (the
		// left button) unpauses.
		a.findViewById(R.id.layTimer).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(a.paused);
		assertEquals(a.getString(R.string.timer_t_continue), text(d, R.id.tv_dialog_exit_assess_left_button));
		d.findViewById(R.id.tv_dialog_exit_assess_left_button).performClick();
		assertFalse(a.paused);
		a.findViewById(R.id.layTimer).performClick();
		// The right button stops the session and opens TimerActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exit_assess_right_button).performClick();
		assertFalse(a.timerActive);
		assertFalse(AssessmentActivity.running);
		assertEquals(TimerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tv_common_activity_header_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void introPageLeadsToTheConnectScreenWhenTheBallIsOff() {
		// No connectBall here, so the ball is off and the page routes to the connect screen with
		// start code 1011, finishing itself.
		AssessIntroPageActivity2 p2 = Robolectric.buildActivity(AssessIntroPageActivity2.class).setup().get();
		p2.findViewById(R.id.tv_activity_assess_introduce2_next_button).performClick();
		Intent started = shadowOf(p2).getNextStartedActivity();
		assertEquals(ConnectDiloagActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1011, started.getIntExtra(ConnectDiloagActivity.EXTRA_START_BY, 0));
		assertTrue(p2.isFinishing());
	}

	/** TimerActivity's settings: 50 s shown, 2 x (contract 2 s, relax 1 s), sound on. */
	private static void settings(boolean vibrate) {
		// commit() writes synchronously, so the screen built next reads these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("timer", 0).edit().putInt("total_time", 50)
				.putInt("repeat_num", 2).putInt("contract_time", 2).putInt("reset_time", 1)
				.putBoolean("time_vibrate", vibrate).putBoolean("time_audio", true).commit();
	}

	/** Taps play and takes over the session's clock: the Timer's first tick is a second away. */
	private static void play(AssessmentActivity a) {
		a.findViewById(R.id.imgPlay).performClick();
		// Cancelled so the real first tick, a second away, never arrives.
		a.timer.cancel();
	}

	/** Seconds of the session, as its Timer ticks them. */
	private static void tick(AssessmentActivity a, int seconds) {
		for (int i = 0; i < seconds; i++) {
			// A fresh task per second, run on the test thread; idle() then runs what it posted.
			new PressureTimerTask(a).run();
			idle();
		}
	}

	private static void feed(int... values) {
		for (int v : values) {
			// All values are sent before a single idle, so they arrive together in one phase.
			TestHost.ball.pressure(v);
		}
		idle();
	}

	private static String texts(AssessmentActivity a) {
		return a.totalTimeText.getText() + " " + a.totalRepeatText.getText() + " " + a.contractTimeText.getText()
				+ " " + a.resetTimeText.getText();
	}

	private static void assertInfo(PressureInfo info, int max, int aver) {
		assertEquals(max, info.getMax());
		assertEquals(aver, info.getAver());
		// Every repetition is expected to report 3 under these 2 s + 1 s settings.
		assertEquals(3, info.getTime());
	}
}

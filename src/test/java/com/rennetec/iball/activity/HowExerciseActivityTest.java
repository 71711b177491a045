/*
 * Robolectric tests of the voice-guided ball exercise. HowExerciseActivity plays numbered mp3
 * assets, sends mode commands to the ball, collects pressure samples in its pressures list, and
 * judges each round through isPressureAcceptable and isPressureValidEarly. train advances the
 * looper in 100 ms steps while the ball reports a steady 50. sample fills pressures directly to
 * test the round checks without the screen running.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.entity.PressureInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;


/** T4: the voice-guided exercise on the ball, and the pressure checks of its rounds. */
@RunWith(RobolectricTestRunner.class)
public class HowExerciseActivityTest {

	@Test
	public void guidedExerciseRunsBothSeriesOnTheVoiceAndSamplesThePressure() {
		connectBall();
		HowExerciseActivity a = Robolectric.buildActivity(HowExerciseActivity.class).setup().get();
		// Opening the screen puts the ball in mode 1.
		assertEquals(1, TestHost.ball.mode);
		assertEquals("06.mp3", a.currentAssetName);
		a.findViewById(R.id.imageView_how_exercise_start_button).performClick();
		assertEquals("07.mp3", a.currentAssetName);
		// 4500 ms of looper time lands inside the tighten phase.
		train(4500); // 3 s countdown, 1 s, then tighten 6 s
		assertEquals(a.getString(R.string.jinshoujin), a.countdownText.getText().toString());
		assertEquals("08.mp3", a.currentAssetName);
		// Cleared so that only the relax phase's commands are compared.
		TestHost.ball.commands.clear();
		train(8000); // relax: mode 3 then 1 as its cue
		// Each command is printed with Arrays.toString, so mode 3 then mode 1 reads "[[1, 3], [1,
		// 1]]".
		assertEquals("[[1, 3], [1, 1]]", commands());
		train(36000); // rounds 2 and 3, each after 10.mp3 ends
		// A steady 50 passes all three rounds of the first series.
		assertTrue(a.pressureA && a.pressureB && a.pressureC);
		Dialog second = ShadowDialog.getLatestDialog();
		second.findViewById(R.id.tv_dialog2_how_exercise_right_button).performClick(); // replay: 13.mp3
		assertEquals("13.mp3", a.currentAssetName);
		train(4500);
		assertEquals(a.getString(R.string.shoujin), a.countdownText.getText().toString());
		// The counter shows "2" during the replayed series.
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_activity_how_exercise_countdown_number)).getText().toString());
		train(30000);
		assertTrue(a.pressureD && a.pressureE && a.pressureF);
		// More than 200 chart entries from the samples taken across both series.
		assertTrue(((LineChart) a.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getEntryCount() > 200);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog3_how_exercise_right_button).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void roundsPassOnlyWithinTheirPressureWindows() {
		// Only create(), so the screen is not resumed and samples are added here alone.
		HowExerciseActivity a = Robolectric.buildActivity(HowExerciseActivity.class).create().get();
		assertFalse(a.isPressureAcceptable()); // nothing sampled
		// 100 samples of 50, taken 100 ms apart, cover 10 s.
		sample(a, 100, 50);
		assertTrue(a.isPressureAcceptable() && a.isPressureValidEarly());
		// Sample 12 sits at 1200 ms. A value of 7 fails only the early check, while 4 fails the
		// round as a whole.
		a.pressures.get(12).setPressureValue(7); // weak early in the tighten window
		assertTrue(a.isPressureAcceptable());
		assertFalse(a.isPressureValidEarly());
		a.pressures.get(12).setPressureValue(4);
		assertFalse(a.isPressureAcceptable());
		sample(a, 100, 50);
		// Sample 70 sits at 7000 ms. A value of 151 fails only the early check, while 201 fails
		// the round.
		a.pressures.get(70).setPressureValue(151); // still squeezing while relaxing
		assertTrue(a.isPressureAcceptable());
		assertFalse(a.isPressureValidEarly());
		a.pressures.get(70).setPressureValue(201);
		assertFalse(a.isPressureAcceptable());
	}

	@Test
	public void aScreenPausedHearsNothingAndAnotherKeepsItsOwnVoice() {
		connectBall();
		ActivityController<HowExerciseActivity> first = Robolectric.buildActivity(HowExerciseActivity.class).setup();
		first.pause().resume().pause(); // left briefly, back, and left again
		// Counts the application's registered ExercisePressureReceivers, which must be none after
		// the second pause.
		assertEquals(0, shadowOf(first.get().getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver instanceof ExercisePressureReceiver).count());
		HowExerciseActivity second = Robolectric.buildActivity(HowExerciseActivity.class).setup().get(); // opened again
		// Destroying the first screen must leave the second one's player running.
		first.stop().destroy();
		assertTrue(second.audioPlayer.isPlaying());
	}

	private static void sample(HowExerciseActivity a, int n, int value) {
		a.pressures.clear();
		for (int i = 0; i < n; i++) {
			PressureInfo info = new PressureInfo();
			info.setPressureValue(value);
			info.setTime(i * 100L);
			a.pressures.add(info);
		}
	}

	/** The user squeezes at 50 while the screen runs, 10 samples a second. */
	private static void train(int ms) {
		// One sample and 100 ms of idle per step, so train(4500) gives 45 samples.
		for (int t = 0; t < ms; t += 100) {
			TestHost.ball.pressure(50);
			idle(100);
		}
	}

	private static String commands() {
		StringBuilder s = new StringBuilder("[");
		for (byte[] c : TestHost.ball.commands) {
			// A separator is added only once something follows the opening bracket.
			s.append(s.length() > 1 ? ", " : "").append(Arrays.toString(c));
		}
		return s.append("]").toString();
	}
}

/*
 * Plays whole guided assessments on AssesActivity2 with TestHost's simulated ball and a driven
 * clock. After connectBall, run presses start and steps time phase by phase, feeding one pressure
 * reading per squeeze and per relax while checking state, tip text and the live chart, then
 * returns the intent of the result screen. Tests compare that intent's maximum and average extras,
 * and modes() reads the mode commands the screen sent to the ball. Other tests cover the exit
 * dialog holding the countdown, the mute being undone when the screen ends, and the route to the
 * connect screen when no ball is connected.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.ble.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** E1: the guided assessment, from the main screen's assessment tab to the result extras. */
@RunWith(RobolectricTestRunner.class)
public class AssesActivity2Test {

	@Test
	public void guidedAssessmentFromTheTabGivesTheResult() {
		connectBall();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab2).performClick();
		idle();
		main.findViewById(R.id.tv_activity_assess_introduce2_next_button).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AssesActivity2.class.getName(), started.getComponent().getClassName());
		// Commands sent before this screen are cleared so modes() sees only its own.
		TestHost.ball.commands.clear();
		AssesActivity2 a = Robolectric.buildActivity(AssesActivity2.class, started).setup().get();
		// Grip samples 100 to 500 give maximum 500 and average 1500 / 5 = 300; explosive samples
		// 50 to 250 give 250 and 150.
		Intent result = run(a, 100, 50);
		assertEquals(500, result.getIntExtra("grip_max", -1));
		assertEquals(300, result.getIntExtra("grip_aver", -1));
		assertEquals(250, result.getIntExtra("ex_max", -1));
		assertEquals(150, result.getIntExtra("ex_aver", -1));
		assertEquals(AssessResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("1" + "31313131313131313131", modes()); // on resume, then 3 -> 1 in each relax
	}

	/** Back from the result screen (pause, resume): the next run counts each sample once and starts from zero. */
	@Test
	public void secondRunCountsOnlyItsOwnSamples() {
		connectBall();
		ActivityController<AssesActivity2> c = Robolectric.buildActivity(AssesActivity2.class).setup();
		run(c.get(), 100, 50);
		// Pausing and resuming between runs stands for a return from the result screen.
		c.pause().resume();
		Intent result = run(c.get(), 10, 5);
		// Samples 10 to 50 give 50 and 30; had the first run's samples stayed, the maximum would
		// be 500.
		assertEquals(50, result.getIntExtra("grip_max", -1));
		assertEquals(30, result.getIntExtra("grip_aver", -1));
		assertEquals(25, result.getIntExtra("ex_max", -1));
		assertEquals(15, result.getIntExtra("ex_aver", -1));
	}

	@Test
	public void exitDialogLeftLeavesRightResumes() {
		connectBall();
		AssesActivity2 a = Robolectric.buildActivity(AssesActivity2.class).setup().get();
		a.findViewById(R.id.imageView_activity_assess_start_button).performClick();
		// After the sound and one more second the countdown shows "2".
		idle(TestHost.SOUND_MS + 1000);
		a.findViewById(R.id.tv_common_activity_header_left).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.quit), text(dialog, R.id.tv_dialog_exit_assess_left_button));
		assertEquals(a.getString(R.string.timer_t_continue), text(dialog, R.id.tv_dialog_exit_assess_right_button));
		// With the dialog open for ten seconds the countdown still shows "2", so it waits for the
		// dialog.
		idle(10_000); // the countdown waits while the dialog is open
		assertEquals("2", a.tvCountDown.getText().toString());
		dialog.findViewById(R.id.tv_dialog_exit_assess_right_button).performClick();
		assertFalse(dialog.isShowing());
		idle(2000);
		assertEquals(AssesActivity2.STATE_GRIP_COUNTDOWN, a.state);
		// The back key is consumed and shows the exit dialog again instead of finishing.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exit_assess_left_button).performClick();
		assertTrue(a.isFinishing());
	}

	/** The volume switch mutes the device's music stream; leaving the screen gives it back. */
	@Test
	public void muteEndsWithTheScreen() {
		// idle lets the service bind before the screen is built.
		idle(); // the service's bind
		assertMuteEndsWithTheScreen(Robolectric.buildActivity(AssesActivity2.class).setup());
	}

	static void assertMuteEndsWithTheScreen(ActivityController<? extends Activity> c) {
		AudioManager audio = (AudioManager) c.get().getSystemService(Context.AUDIO_SERVICE);
		c.get().findViewById(R.id.iv_activity_assess_volume_switch).performClick();
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		// Ending the screen must restore the music stream the switch muted.
		c.pause().stop().destroy();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void ballOffLeadsToTheConnectScreen() {
		// No connectBall here, so the next button leads to the connect screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab2).performClick();
		idle();
		main.findViewById(R.id.tv_activity_assess_introduce2_next_button).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ConnectDiloagActivity.class.getName(), started.getComponent().getClassName());
		// The connect screen is told by this extra which caller started it.
		assertEquals(1005, started.getIntExtra(ConnectDiloagActivity.EXTRA_START_BY, 0));
	}

	/**
	 * One whole run from the start button: 5 x (squeeze 6 s, relax 6 s), then 5 x (squeeze 2 s, relax
	 * 6 s), each phase shown 1 s after the one before ends. Squeeze i of each part gets one sample,
	 * i x grip or i x ex; each relax gets a 999 that must not count. Returns the result screen's intent.
	 */
	static Intent run(AssesActivity2 a, int grip, int ex) {
		a.findViewById(R.id.imageView_activity_assess_start_button).performClick();
		// The click alone puts the screen into STATE_GRIP.
		assertEquals(AssesActivity2.STATE_GRIP, a.state);
		idle(TestHost.SOUND_MS); // 18.mp3 done: ready, 3 s
		assertEquals("3", a.tvCountDown.getText().toString());
		idle(3000);
		for (int i = 1; i <= 5; i++) {
			idle(4000);
			assertEquals(a.getString(R.string.jinshoujin), a.tvCountDownTip.getText().toString());
			assertEquals(AssesActivity2.STATE_GRIP_COUNTDOWN, a.state);
			TestHost.ball.pressure(grip * i);
			// idle lets the reading reach the chart, whose last point must equal it.
			idle();
			List<Entry> chart = ((LineChart) a.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getYVals();
			assertEquals(grip * i, chart.get(chart.size() - 1).getVal(), 0); // the live value
			idle(6000);
			// One sample is kept per squeeze; the 999 sent in each relax is not among them.
			assertEquals(i, a.pressureSamples.size());
			assertEquals(a.getString(R.string.fangsong), a.tvCountDownTip.getText().toString());
			TestHost.ball.pressure(999);
			idle(4000);
		}
		idle(1000 + TestHost.SOUND_MS + 3000); // 17.mp3, ready 3 s
		for (int i = 1; i <= 5; i++) {
			idle(2000);
			assertEquals(a.getString(R.string.shoujin), a.tvCountDownTip.getText().toString());
			TestHost.ball.pressure(ex * i);
			idle(6000);
			// Six seconds into an explosive phase the screen is resting.
			assertEquals(AssesActivity2.STATE_EXPLOSIVE_REST, a.state);
			TestHost.ball.pressure(999);
			idle(2000);
		}
		idle(1000);
		// After the last relax the state falls back to 0 and the result screen is started.
		assertEquals(0, a.state);
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The modes the ball was set to, in order. */
	static String modes() {
		StringBuilder modes = new StringBuilder();
		for (byte[] c : TestHost.ball.commands) {
			// Only commands whose first byte is CMD_MODE count; their second byte is appended in
			// decimal.
			modes.append(c[0] == BluetoothLeService.CMD_MODE ? "" + c[1] : "");
		}
		return modes.toString();
	}
}

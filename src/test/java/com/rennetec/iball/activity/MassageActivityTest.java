/*
 * Checks the massage screen's vibration modes against TestHost's fake ball. The first test follows
 * the user. A mode chosen with no ball sends the user to the connect screen. A chosen mode and
 * strength reach the ball. A disconnect unchecks the mode and leaves no timer sending commands.
 * The second test runs each pattern's TimerTask by hand and records what each tick leaves on the
 * ball.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimerTask;

/** T6: the massage screen's four vibration modes on the ball. */
@RunWith(RobolectricTestRunner.class)
public class MassageActivityTest {
	private MassageActivity a;

	@Test
	public void aModeVibratesTheBallEveryHalfSecondAtTheChosenStrength() throws Exception {
		idle();
		a = Robolectric.buildActivity(MassageActivity.class).setup().get();
		RadioButton rhythm = a.findViewById(R.id.rb_massage_mode3);
		rhythm.performClick(); // ball away
		// With no ball the click leaves the mode unchecked and starts the connect screen with 1003
		// as its start-by extra.
		assertFalse(rhythm.isChecked());
		Intent connect = shadowOf(a).getNextStartedActivity();
		assertEquals(1003, connect.getIntExtra(ConnectDiloagActivity.EXTRA_START_BY, 0));
		connectBall();
		RadioButton constant = a.findViewById(R.id.rb_massage_mode1);
		constant.performClick();
		assertEquals(a.getString(R.string.goo_goo), ((TextView) a.findViewById(R.id.tv_activity_massage_mode_center)).getText());
		TestHost.await(() -> TestHost.ball.vibrationLevel == 130); // strength 40: (int) (40 * 0.4 + 10) = 26, times 5
		for (int i = 0; i < 10; i++) {
			// Ten presses take the strength from 40 to 50, so the level becomes (int) (50 * 0.4 +
			// 10) = 30, times 5 = 150.
			a.findViewById(R.id.iv_activity_massage_add).performClick();
		}
		TestHost.await(() -> TestHost.ball.vibrationLevel == 150 && TestHost.ball.vibrationMs == 600);
		rhythm.performClick();
		assertTrue(rhythm.isChecked());
		assertFalse(constant.isChecked());
		TestHost.await(() -> TestHost.ball.vibrationMs == 1000 && TestHost.ball.vibrationLevel == 0);
		AppConfig.getInstance().setInitiativeOff(false); // the user switches the ball off elsewhere
		ApplicationManager.getBluetoothService().disconnect();
		idle();
		assertFalse(rhythm.isChecked());
		connectBall();
		// The commands are counted after reconnecting, then the test waits longer than two
		// half-second ticks; an unchanged count shows no timer survived the disconnect.
		int sent = TestHost.ball.commands.size();
		Thread.sleep(1200);
		assertEquals(sent, TestHost.ball.commands.size()); // no mode runs on by itself
	}

	@Test
	public void eachPatternStepsThroughItsTimingsAndIntensities() {
		idle();
		a = Robolectric.buildActivity(MassageActivity.class).setup().get();
		connectBall();
		assertEquals("600x130 600x130", run(new ConstantVibrationTask(a), 2));
		assertEquals("600x78 600x104 600x130 600x104 600x78 600x156 600x130 600x130 600x130 600x130 600x130 600x130 600x78",
				run(new WaveVibrationTask(a), 13));
		// The 0-level entries are pauses in which the ball gets a duration but no intensity.
		assertEquals("500x130 100x0 1000x0 100x0 500x130", run(new RhythmVibrationTask(a), 5));
		assertEquals("600x104 600x156 600x208 600x260 600x104", run(new RampVibrationTask(a), 5));
	}

	/** What a pattern's first ticks send to the ball, as "ms x intensity". */
	public static String run(TimerTask task, int ticks) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < ticks; i++) {
			// Each tick sends one command, and the ball's last duration and level are read
			// straight after it.
			task.run();
			s.append(i > 0 ? " " : "").append(TestHost.ball.vibrationMs).append('x').append(TestHost.ball.vibrationLevel);
		}
		return s.toString();
	}
}

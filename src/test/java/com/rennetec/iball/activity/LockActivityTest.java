/*
 * Drives the gesture lock through Robolectric: draw turns cell indices into one touch stroke on
 * the pattern view, and next takes the intent an activity just started and builds the target
 * activity from it. The first test runs a whole cycle in order: set the lock in settings, unlock
 * at launch, then clear it. Each phase relies on the lock password the phase before left in the
 * shared AppConfig. The second test checks the setup screen's hints for a too-short pattern, a
 * repeat that differs, and a reset.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S2: the gesture lock set and cleared in Settings (LockSetupActivity), and the unlock at start (LockActivity). */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

	/** Draws cells (row * 3 + column) on the activity's pattern view with one finger. */
	static void draw(Activity activity, int... cells) {
		// Pending main-looper work has to run first so the view has a measured size; with a zero
		// width or height every touch would land at the origin.
		idle(); // laid out
		LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern);
		// Each cell is a third of the shorter side. x and y keep the last point so that ACTION_UP
		// lands where the stroke ended. Example: a 300-pixel square gives size 100, and cell 5 is
		// drawn at (250, 150), because 5 % 3 = 2 and 5 / 3 = 1.
		float size = Math.min(view.getWidth(), view.getHeight()) / 3f, x = 0, y = 0;
		for (int i = 0; i < cells.length; i++) {
			x = size * (cells[i] % 3 + .5f);
			y = size * (cells[i] / 3 + .5f);
			// The first cell opens the gesture with ACTION_DOWN and every later cell extends it
			// with ACTION_MOVE, all stamped at time zero.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each call moves on to the next started
		// activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The target is built from the captured intent so that its extras reach the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void settingsSetsTheLockTheStartAsksForItAndSettingsClearsIt() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.tb_gestureLock).performClick();
		LockSetupActivity setup = next(settings, LockSetupActivity.class);
		// The first stroke is recorded and the second confirms it; only then is the password
		// stored as the cells' digits.
		draw(setup, 0, 1, 2, 5);
		draw(setup, 0, 1, 2, 5);
		assertEquals("0125", AppConfig.getInstance().getLockPsw());
		assertTrue(setup.isFinishing());

		LaunchActivity splash = LaunchActivityTest.launch();
		LockActivity lock = next(splash, LockActivity.class);
		assertTrue(splash.isFinishing());
		// The same first three cells with a different last one must be refused with a toast, and
		// nothing may be started.
		draw(lock, 0, 1, 2, 4);
		assertEquals(lock.getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lock).getNextStartedActivity());
		draw(lock, 0, 1, 2, 5);
		assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());

		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The lock is already set by the first phase, so clicking the toggle clears it without
		// opening the setup screen.
		settings.findViewById(R.id.tb_gestureLock).performClick(); // shown on: off now
		assertFalse(AppConfig.getInstance().hasLockPsw());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void setupRefusesShortPatternsAndASecondPatternThatDiffers() {
		LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class).setup().get();
		TextView hint = (TextView) setup.findViewById(R.id.tv_lock_hint);
		View reset = setup.findViewById(R.id.tv_reset_lock);
		draw(setup, 0, 1, 2);
		assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), hint.getText().toString());
		draw(setup, 0, 4, 8, 7); // kept
		assertEquals(setup.getString(R.string.please_re_draw_lock_pattern), hint.getText().toString());
		draw(setup, 7, 8, 4, 0); // same cells, another order
		assertEquals(setup.getString(R.string.gesture_lock_not_match), hint.getText().toString());
		assertEquals(View.VISIBLE, reset.getVisibility());
		assertFalse(AppConfig.getInstance().hasLockPsw());
		reset.performClick();
		assertEquals(setup.getString(R.string.please_input_lock_pattern), hint.getText().toString());
		draw(setup, 3, 4, 5, 8);
		draw(setup, 3, 4, 5, 8);
		assertEquals("3458", AppConfig.getInstance().getLockPsw());
	}
}

/*
 * Tests open tabs of one shared MainActivity through tab(): index 0 holds CourseFragment2 (the
 * course tab) and index 2 holds CourseFragment (the massage tab). connectBall connects the
 * simulated TestHost.ball, and the tests check the started screens, the ball's vibration level and
 * the battery bars. A second activity, MainActivity2, supplies the exercise tab for the battery
 * comparison. The pattern test runs each task through MassageActivityTest.run and compares the
 * strings it returns.
 */
package com.rennetec.iball.course;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static com.rennetec.iball.activity.MassageActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.AssessIntroPageActivity2;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.activity.FishIntroActivity;
import com.rennetec.iball.activity.MainActivity;
import com.rennetec.iball.activity.MainActivity2;
import com.rennetec.iball.activity.PrepareBeforeUseActivity;
import com.rennetec.iball.activity.WeightIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** T2 the course tab (CourseFragment2), T3 the massage tab (CourseFragment), T9 the battery bars. */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {
	/**
	 * Created on the first tab() call in a test and reused by every later call in that test.
	 */
	private MainActivity main;

	@Test
	public void courseTabOpensItsEntriesAndSwitchesTheBallOnAndOff() {
		View tab = tab(0, CourseFragment2.class);
		tab.findViewById(R.id.tb_exercise).performClick(); // ball away: the connect screen
		// 1009 is the caller code the course tab passes to the connect screen.
		assertEquals(1009, started(ConnectDiloagActivity.class).getIntExtra(ConnectDiloagActivity.EXTRA_START_BY, 0));
		connectBall();
		ProgressBar battery = tab.findViewById(R.id.title_bar_change_battery);
		assertEquals(View.VISIBLE, battery.getVisibility());
		// The four arrays are parallel: index i gives the row to click, the screen it must start,
		// its title view and the expected title string.
		int[] entries = {R.id.rela_feel_the_tightness, R.id.rela_pelvic_floor, R.id.rela_feel_the_tightness_plan, R.id.rela_feel_the_tightne_plan};
		Class<?>[] screens = {PrepareBeforeUseActivity.class, AssessIntroPageActivity2.class, WeightIntroActivity.class, FishIntroActivity.class};
		int[] titles = {R.id.title_feel_the_tightness, R.id.title_pelvic_floor, R.id.title_feel_the_tightness_plan, R.id.title_feel_the_tightne_plan};
		int[] names = {R.string.find_compact, R.string.pelvic_floor_muscle_assessment, R.string.find_compact_plan, R.string.power_train_plan};
		main.selectTab(1); // away and back: each row keeps its title, the name of what it opens
		// The view looked up before the switch is still the one asserted on, so the test relies on
		// the fragment keeping its view across tab changes.
		tab(0, CourseFragment2.class);
		for (int i = 0; i < entries.length; i++) {
			TextView title = tab.findViewById(titles[i]);
			assertTrue(title.isShown());
			assertEquals(main.getString(names[i]), title.getText().toString());
			tab.findViewById(entries[i]).performClick();
			// started both checks the class and consumes the intent, so each row's launch is
			// checked on its own.
			started(screens[i]);
		}
		tab.findViewById(R.id.rela_title).performClick(); // the title switches to the massage pane and back
		assertTrue(tab.findViewById(R.id.linear_relax).isShown());
		tab.findViewById(R.id.rela_title).performClick();
		assertTrue(tab.findViewById(R.id.liear_course).isShown());
		tab.findViewById(R.id.tb_exercise).performClick(); // on: switches the ball off, with no reconnect
		idle();
		assertFalse(TestHost.ball.isConnected());
		assertFalse(AppConfig.getInstance().isInitiativeOff());
		assertEquals(View.GONE, battery.getVisibility());
		// The exit button finishes the whole MainActivity.
		tab.findViewById(R.id.tvExit).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void massageTabVibratesTheBallAtTheChosenStrengthAndCountsParticipants() throws Exception {
		View tab = tab(2, CourseFragment.class);
		// The participant count loads asynchronously and must read as digits followed by " people
		// joined".
		TestHost.await(() -> ((TextView) tab.findViewById(R.id.pelvic_floor_people)).getText().toString().matches("\\d+ people joined"));
		RadioButton shifty = tab.findViewById(R.id.rb_massage_mode1), gooGoo = tab.findViewById(R.id.rb_massage_mode2);
		gooGoo.performClick(); // ball away
		// With no ball connected the mode button does not stay checked and opens the connect
		// screen with code 1003.
		assertFalse(gooGoo.isChecked());
		assertEquals(1003, started(ConnectDiloagActivity.class).getIntExtra(ConnectDiloagActivity.EXTRA_START_BY, 0));
		connectBall();
		gooGoo.performClick();
		assertEquals(main.getString(R.string.goo_goo), ((TextView) tab.findViewById(R.id.tv_activity_massage_mode_center)).getText());
		TestHost.await(() -> TestHost.ball.vibrationLevel == 130); // strength 40 gives 26, times 5
		View plus = tab.findViewById(R.id.progress_plus);
		// obtain takes (downTime, eventTime, action, x, y, metaState), so this sends a press at
		// 0,0 on the plus view.
		plus.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		SeekBar strength = tab.findViewById(R.id.seekBar_activity_massage_strength);
		TestHost.await(() -> strength.getProgress() >= 50); // held: the strength climbs
		plus.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		// a step the hold's thread posted just before the release may still come
		TestHost.await(() -> TestHost.ball.vibrationLevel == (int) (strength.getProgress() * 0.4 + 10) * 5);
		View minus = tab.findViewById(R.id.progress_sign);
		minus.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		TestHost.await(() -> strength.getProgress() <= 45);
		minus.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0)); // a parent took the touch
		int left = strength.getProgress();
		// Real time passes so the hold's thread would keep stepping if it were still running, and
		// idle then delivers anything it posted. At most one late step is allowed.
		Thread.sleep(300);
		idle();
		assertTrue(strength.getProgress() >= left - 1); // it stopped there
		shifty.performClick();
		assertTrue(shifty.isChecked());
		assertFalse(gooGoo.isChecked());
		TestHost.ball.dropLink(false); // link lost for good
		idle(4000); // no reconnect within 3 s
		// Losing the link for good clears the selected mode.
		assertFalse(shifty.isChecked());
	}

	@Test
	public void batteryBarsFollowTheBall() {
		View course = tab(0, CourseFragment2.class), massage = tab(2, CourseFragment.class);
		// The exercise tab lives on a separate MainActivity2.
		ExerciseFragment exercise = ExerciseFragmentTest.exerciseTab(Robolectric.setupActivity(MainActivity2.class));
		connectBall();
		for (View tab : new View[]{course, massage, exercise.getView()}) { // on: the power icon shows
			assertEquals(255, ((ImageView) tab.findViewById(R.id.tb_exercise)).getImageAlpha());
		}
		int[] levels = {95, 90, 89, 50, 16, 15, 3};
		// The course values show 95 and 90 as 100 and 3 as 15, while the others are shown as sent.
		String[] shown = {"100 87", "100 83", "89 83", "50 58", "16 35", "15 35", "15 27"}; // exercise tab: 65 % + 25
		for (int i = 0; i < levels.length; i++) {
			TestHost.ball.battery(levels[i]);
			idle();
			assertEquals(shown[i], bar(course) + " " + bar(exercise.getView()));
			// The massage tab's bar must always match the course tab's.
			assertEquals(bar(course), bar(massage));
		}
	}

	@Test
	public void eachPatternStepsThroughItsTimingsAndIntensities() {
		tab(0, CourseFragment2.class);
		tab(2, CourseFragment.class);
		connectBall();
		CourseFragment2 course = fragment(CourseFragment2.class);
		CourseFragment massage = fragment(CourseFragment.class);
		// Each expected string lists the steps run records, one item per step, in order.
		String constant = "600x130 600x130 600x130", rhythm = "500x130 100x0 1000x0 100x0 500x130", ramp = "600x104 600x156 600x208 600x260 600x104",
				wave = "600x78 600x104 600x130 600x104 600x78 600x156 600x130 600x130 600x130 600x130 600x130 600x130 600x78";
		// Two steps of PulseTask plus one of PulseTask2 give the three identical items, so run's
		// count argument equals the number of items returned.
		assertEquals(constant, run(new PulseTask(massage), 2) + " " + run(new PulseTask2(course), 1));
		// Each massage task is paired with a course task that must produce the same sequence.
		assertEquals(wave, run(new LongRhythmTask(massage), 13));
		assertEquals(wave, run(new PulseCycleTask(course), 13));
		assertEquals(rhythm, run(new ShortRhythmTask(massage), 5));
		assertEquals(rhythm, run(new PatternTask(course), 5));
		assertEquals(ramp, run(new GripTask(massage), 5));
		assertEquals(ramp, run(new PulseStepTask(course), 5));
	}

	private View tab(int index, Class<? extends Fragment> type) {
		// The idle before the first build lets pending work from setup settle before the activity
		// starts.
		if (main == null) {
			idle();
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		main.selectTab(index);
		idle();
		return fragment(type).getView();
	}

	/**
	 * Returns the first fragment of the given type attached to `main`, whether or not it is
	 * visible, and fails the test if there is none.
	 */
	private <T extends Fragment> T fragment(Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type);
	}

	/**
	 * Takes the next started intent off the shadow's queue and fails the test unless it targets
	 * the given screen.
	 */
	private Intent started(Class<?> screen) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String bar(View tab) {
		return String.valueOf(((ProgressBar) tab.findViewById(R.id.title_bar_change_battery)).getProgress());
	}
}

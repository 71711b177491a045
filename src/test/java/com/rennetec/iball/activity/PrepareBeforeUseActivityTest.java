/*
 * Checks the path from finding the muscle to the exercise, through the guide in between. With no
 * ball, the find-muscle screen starts the connect screen and closes. With the fake ball connected,
 * it opens the ten-page guide, whose dots jump between pages and whose last page offers a next
 * step to the exercise. When the guide is opened with the "guide" extra, as from the newbie tree,
 * its last page has no next step. The low-power screen closes when its confirm view is clicked.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.rennetec.iball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** T7: find the muscle, the ten-page guide before use, and the low-power notice. */
@RunWith(RobolectricTestRunner.class)
public class PrepareBeforeUseActivityTest {

	@Test
	public void findMuscleLeadsThroughTheGuideToTheExercise() {
		idle();
		FindMuscleActivity find = Robolectric.buildActivity(FindMuscleActivity.class).setup().get();
		find.findViewById(R.id.tv_how_exercise_activity_find_musle).performClick(); // ball away
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(ConnectDiloagActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1004, next.getIntExtra(ConnectDiloagActivity.EXTRA_START_BY, 0));
		// Refused for lack of a ball, the find-muscle screen starts the connect screen with 1004
		// and also finishes itself.
		assertTrue(find.isFinishing());
		connectBall();
		// A fresh activity is built after connecting, because the first one has finished.
		find = Robolectric.buildActivity(FindMuscleActivity.class).setup().get();
		find.findViewById(R.id.tv_how_exercise_activity_find_musle).performClick();
		next = shadowOf(find).getNextStartedActivity();
		assertEquals(PrepareBeforeUseActivity.class.getName(), next.getComponent().getClassName());

		// Built from the captured intent, so the guide opens without the "guide" extra, unlike in
		// the second test.
		PrepareBeforeUseActivity guide = Robolectric.buildActivity(PrepareBeforeUseActivity.class, next).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewpager_activity_prepare_guide);
		ViewGroup dots = guide.findViewById(R.id.ll);
		assertEquals(10, pager.getAdapter().getCount());
		// The current page's dot is disabled and the others are enabled; after the jump, dot 9 is
		// disabled and dot 0 is enabled again.
		assertFalse(dots.getChildAt(0).isEnabled());
		dots.getChildAt(9).performClick(); // the last page, by its dot
		assertEquals(9, pager.getCurrentItem());
		assertFalse(dots.getChildAt(9).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		// Searched through the pager, because the button lives in the last page's view.
		View nextStep = pager.findViewById(R.id.tv_prepare_guide_next_step);
		assertEquals(View.VISIBLE, nextStep.getVisibility());
		nextStep.performClick();
		assertEquals(HowExerciseActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theGuideFromTheNewbieTreeHasNoNextStepAndLowPowerClosesOnConfirm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrepareBeforeUseActivity.class).putExtra("guide", true);
		PrepareBeforeUseActivity guide = Robolectric.buildActivity(PrepareBeforeUseActivity.class, intent).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewpager_activity_prepare_guide);
		pager.setCurrentItem(9);
		assertEquals(View.GONE, pager.findViewById(R.id.tv_prepare_guide_next_step).getVisibility());
		LowPowerActivity low = Robolectric.buildActivity(LowPowerActivity.class).setup().get();
		ViewGroup content = low.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		assertTrue(low.isFinishing());
	}
}

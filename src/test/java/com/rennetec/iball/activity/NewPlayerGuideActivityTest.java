/*
 * Opens each row of the newbie guide from one guide activity and checks which screen it starts,
 * using LockActivityTest.next to build the started activity from its intent. Along the way it
 * checks the lesson pager's size, the grip animation running, the muscle-knowledge list's
 * expanding answers, and the curing screen's title. It also checks that the find-muscle row marks
 * its intent as coming from the guide. The header's left button closes the guide.
 */
package com.rennetec.iball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetec.iball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S7: the newbie guide tree, each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class NewPlayerGuideActivityTest {

	@Test
	public void eachRowOpensItsGuideScreen() {
		NewPlayerGuideActivity guide = Robolectric.buildActivity(NewPlayerGuideActivity.class).setup().get();
		guide.findViewById(R.id.rl_ico_class).performClick();
		ClassDesActivity lessons = LockActivityTest.next(guide, ClassDesActivity.class);
		assertEquals(2, ((ViewPager) lessons.findViewById(R.id.vp)).getAdapter().getCount());

		guide.findViewById(R.id.rl_ico_dimen).performClick();
		DimenActivity dimen = LockActivityTest.next(guide, DimenActivity.class);
		assertTrue(((AnimationDrawable) ((ImageView) dimen.findViewById(R.id.iv_jinwo)).getDrawable()).isRunning());

		guide.findViewById(R.id.rl_ico_knew).performClick();
		MuscleKnowledgeActivity knowledge = LockActivityTest.next(guide, MuscleKnowledgeActivity.class);
		ViewGroup questions = (ViewGroup) knowledge.findViewById(R.id.ll_muscle);
		assertEquals(10 + 1 + 7, questions.getChildCount());
		View first = questions.getChildAt(0);
		TextView answer = (TextView) first.findViewById(R.id.tv_content);
		assertEquals(View.GONE, answer.getVisibility());
		// Clicking a question's row toggles its answer: first it is shown with the first answer's
		// text, then it is hidden again.
		first.findViewById(R.id.rl).performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals(knowledge.getString(R.string.a1), answer.getText().toString());
		first.findViewById(R.id.rl).performClick();
		assertEquals(View.GONE, answer.getVisibility());

		guide.findViewById(R.id.rl_ico_use).performClick();
		LockActivityTest.next(guide, MyUseActivity.class);
		guide.findViewById(R.id.rl_ico_curing).performClick();
		MuscleCuringActivity curing = LockActivityTest.next(guide, MuscleCuringActivity.class);
		assertEquals(curing.getString(R.string.muscle_curing),
				((TextView) curing.findViewById(R.id.tv_common_activity_header_content)).getText().toString());
		guide.findViewById(R.id.rl_find_floor_muscle).performClick();
		// peekNextStartedActivity reads the intent without consuming it, so next can still take it
		// on the following line.
		assertTrue(shadowOf(guide).peekNextStartedActivity().getBooleanExtra("guide", false));
		LockActivityTest.next(guide, PrepareBeforeUseActivity.class);
		guide.findViewById(R.id.tv_common_activity_header_left).performClick();
		assertTrue(guide.isFinishing());
	}
}

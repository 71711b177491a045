/*
 * Checks that MainActivity2 opens on its community tab and that each radio tab brings its own
 * fragment to the front. The tabs are clicked in a mixed order that comes back to the shop tab.
 * shown finds the fragment on top by matching fragment views against the last visible child of the
 * content frame.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.rennetec.iball.R;
import com.rennetec.iball.course.CommunityFragment;
import com.rennetec.iball.course.ExerciseFragment;
import com.rennetec.iball.course.MallFragment;
import com.rennetec.iball.course.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S11: MainActivity2's tabs (community, exercise, shop, me), started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

	/** The fragment whose view the user sees on top in the content frame. */
	private static Class<?> shown(MainActivity2 main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.layout_content);
		View top = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			// A later visible child overwrites an earlier one, so top ends as the last visible
			// child in drawing order, or null when every child is hidden.
			top = content.getChildAt(i).getVisibility() == View.VISIBLE ? content.getChildAt(i) : top;
		}
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Null entries in the fragment list are skipped.
			if (f != null && f.getView() == top) {
				return f.getClass();
			}
		}
		return null;
	}

	@Test
	public void eachTabShowsItsFragment() {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		assertEquals(CommunityFragment.class, shown(main));
		int[] tabs = {R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4, R.id.main_tab_1, R.id.main_tab_3};
		Class<?>[] fragments = {ExerciseFragment.class, MallFragment.class, MineFragment.class, CommunityFragment.class,
				MallFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) main.findViewById(tabs[i])).performClick();
			// Lets the fragment transaction started by the click run before the frame is
			// inspected.
			idle();
			assertEquals(fragments[i], shown(main));
		}
	}
}

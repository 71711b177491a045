/*
 * Robolectric tests of the first-run guide, the first-use pages and the two practice halls. The
 * guide's last page skips to MainActivity. Each hall option sets the competitive-exit flag and
 * starts its game, and the header's left button closes the hall.
 */
package com.rennetec.iball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S8 the first-run guide screens (GuideActivity, FirstUseActivity) and S9 the practice halls, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void theGuidePagesEndInASkipToMainAndFirstUsePagesFive() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		// The guide has three pages; the skip button is clicked from the last one, index 2.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		guide.findViewById(R.id.buttononclik).performClick();
		LockActivityTest.next(guide, MainActivity.class);
		assertTrue(guide.isFinishing());

		FirstUseActivity first = Robolectric.buildActivity(FirstUseActivity.class).setup().get();
		ViewPager pages = (ViewPager) first.findViewById(R.id.my_vp);
		assertEquals(5, pages.getAdapter().getCount());
		// Page index 4 is the last of the five pages.
		pages.setCurrentItem(4);
		assertEquals(4, pages.getCurrentItem());
		// The header's right button closes the first-use screen.
		first.findViewById(R.id.tv_community_fragment_header_right).performClick();
		assertTrue(first.isFinishing());
	}

	@Test
	public void eachHallOptionSetsTheCompetitiveFlagAndStartsItsGame() {
		int[] open = {R.id.button_activity_open_practise_mall_option1, R.id.button_activity_open_practise_mall_option2,
				R.id.button_activity_open_practise_mall_option3};
		int[] lesson = {R.id.button_activity_private_lesson_mall_option1, R.id.button_activity_private_lesson_mall_option2,
				R.id.button_activity_private_lesson_mall_option3};
		// Option i of either hall maps to games[i]: fish, cat fly, then weight lifting.
		Class<?>[] games = {FishActivity.class, CatFlyActivity.class, WeightLiftingActivity.class};
		Activity[] halls = {Robolectric.buildActivity(OpenPractiseHallActivity.class).setup().get(),
				Robolectric.buildActivity(PrivateLessonHallActivity.class).setup().get()};
		for (int h = 0; h < 2; h++) {
			for (int i = 0; i < 3; i++) {
				// The flag is reset before every click so each option has to set it itself.
				AppConfig.getInstance().setCompetitiveExit(false);
				// h 0 is the open practice hall with its ids, and h 1 is the private lesson hall.
				halls[h].findViewById((h == 0 ? open : lesson)[i]).performClick();
				assertTrue(AppConfig.getInstance().isCompetitiveExit());
				assertEquals(games[i].getName(), shadowOf(halls[h]).getNextStartedActivity().getComponent().getClassName());
			}
			halls[h].findViewById(R.id.tv_common_activity_header_left).performClick();
			assertTrue(halls[h].isFinishing());
		}
	}
}

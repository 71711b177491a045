/*
 * Builds MainActivity, opens its fourth tab, and checks the logged-out name text, its links, and
 * the screens it opens. It then signs up, sets an avatar URL through NetworkController, and pauses
 * and resumes the activity. After that it waits for the nickname and the avatar image to fill the
 * tab. tap() clicks a view on the activity and pops the next started intent, which is null when
 * the click started nothing. assertOpens compares that intent's class name.
 */
package com.rennetec.iball.course;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.activity.AccountTest;
import com.rennetec.iball.activity.LoginActivity;
import com.rennetec.iball.activity.MainActivity;
import com.rennetec.iball.activity.MyExerciseCalendarActivity;
import com.rennetec.iball.activity.MyInfoActivity;
import com.rennetec.iball.activity.SettingActivity;
import com.rennetec.iball.activity.SupportActivity;
import com.rennetec.iball.entity.UserInfo;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.NetworkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** A6: the "me" tab of the main screen, logged out and then logged in. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	private MainActivity main;

	private Intent tap(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private void assertOpens(Class<?> screen, int id) {
		assertEquals(screen.getName(), tap(id).getComponent().getClassName());
	}

	@Test
	public void meTab() throws IOException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.main_tab4).performClick();
		idle();
		// Clears launches made during setup so that each tap() sees only its own.
		shadowOf(main).clearNextStartedActivities();
		TextView name = main.findViewById(R.id.tv_fragment_mine_username);
		assertEquals(main.getString(R.string.click_login), name.getText().toString());
		assertOpens(SettingActivity.class, R.id.my_settings);
		assertOpens(SupportActivity.class, R.id.laySupport);
		assertEquals("http://website.example", tap(R.id.layWebsite).getStringExtra("url"));
		assertEquals(main.getString(R.string.help_url), tap(R.id.layHelp).getStringExtra("url"));
		// Logged out, the calendar starts nothing and shows the login-first toast instead.
		assertEquals(null, tap(R.id.my_exercise_calendar));
		assertEquals(main.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
		assertOpens(LoginActivity.class, R.id.circleView_fragment_mine_avatar);
		// logged in there (with an avatar), back on the tab: the user info fills it
		String email = AccountTest.signUp("secret1");
		String avatar = ApiUrls.VERIFY_CODE_URL + "avatar"; // an image the backend serves
		// Only the avatar is set; the other fields are passed as empty strings and 0.
		// awaitCommands lets the command finish before the tab is resumed.
		NetworkController.getInstance().modifyUserInfo(avatar, "", "", "", 0, "", "");
		TestHost.awaitCommands();
		controller.pause().resume();
		String nickname = email.substring(0, email.indexOf('@'));
		TestHost.await(() -> nickname.equals(name.getText().toString()));
		ImageView face = main.findViewById(R.id.circleView_fragment_mine_avatar);
		MemoryCache shown = ImageLoader.getInstance().getMemoryCache();
		// Cache keys are matched by prefix, not equality. The identity check proves that the
		// bitmap on the avatar view is the very one cached for that URL.
		TestHost.await(() -> shown.keys().stream().anyMatch(k -> k.startsWith(avatar)
				&& shown.get(k) == ((BitmapDrawable) face.getDrawable()).getBitmap()));
		Intent info = tap(R.id.circleView_fragment_mine_avatar);
		assertEquals(MyInfoActivity.class.getName(), info.getComponent().getClassName());
		// MyInfoActivity gets the loaded UserInfo as the serializable extra "user".
		assertEquals(nickname, ((UserInfo) info.getSerializableExtra("user")).getNickname());
		assertOpens(MyExerciseCalendarActivity.class, R.id.my_exercise_calendar);
	}
}

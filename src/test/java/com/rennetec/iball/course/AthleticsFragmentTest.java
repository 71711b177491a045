/*
 * Tests seed game records on the backend with play and log a user in with logIn. They then open
 * the athletics tab on a fresh MainActivity and read its views, including the started intents and
 * the battery bar. Account names take a System.nanoTime suffix so repeated runs against the same
 * backend do not collide. The second test checks the hand-off file written for the cat-fly game
 * and that the game closes on the finish broadcast. logIn, text and play are static so other test
 * classes can reuse them.
 */
package com.rennetec.iball.course;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.CatFlyActivity;
import com.rennetec.iball.activity.ForumKit;
import com.rennetec.iball.activity.FishActivity;
import com.rennetec.iball.activity.GameActivity;
import com.rennetec.iball.activity.MainActivity;
import com.rennetec.iball.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/** G5 athletics tab (shown by MainActivity.selectTab(5)) and G3 cat-fly started from it. */
@RunWith(RobolectricTestRunner.class)
public class AthleticsFragmentTest {
	private MainActivity main;

	@Test
	public void showsGameResultsRanksRadarAndBattery() {
		// prev is "1390000" plus four digits from 1000 to 9999, so it is always 11 characters, and
		// its last four digits are what the masked name keeps.
		String me = "ath" + System.nanoTime() % 100000, prev = "1390000" + (System.nanoTime() % 9000 + 1000);
		play(prev, 1, 150000, "");
		play(me, 3, 140000.7, ",\"maxExplosive\":30,\"maxPressure\":40,\"pressureCount\":12,\"continueTime\":8");
		play(me + "n", 1, 130000, "");
		logIn(me);
		View tab = athletics();
		TestHost.await(() -> "1".equals(text(tab, R.id.fishing_text_ranking)));
		// The best score 140000.7 is rounded to "140001" here, while the ranking list shows
		// "140000".
		assertEquals("140001" + main.getString(R.string.score), text(tab, R.id.fishing_best_result_score));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linea_fishing_no_result).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.weight_no_result).getVisibility()); // rank 0: no result
		assertEquals(View.GONE, tab.findViewById(R.id.linea_weight_no_result).getVisibility());

		tab.findViewById(R.id.rela_title).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linea_paihang).getVisibility());
		// The rank list and radar values load asynchronously, so the test waits for both before
		// reading them.
		TestHost.await(() -> tab.findViewById(R.id.ll_rank).getVisibility() == View.VISIBLE && "8".equals(text(tab, R.id.tv_chijiu_score)));
		assertEquals("30 40 12", text(tab, R.id.tv_baofa_score) + " " + text(tab, R.id.tv_jinwo_score) + " " + text(tab, R.id.tv_chongfu_score));
		// The name is masked to its first three characters, "*", then its last four, e.g.
		// 13900004321 shows as 139*4321.
		assertEquals("139*" + prev.substring(7), text(tab, R.id.tv_paihang_1stUserName));
		// The order follows score: 150000, then 140000.7, then 130000.
		assertEquals(me, text(tab, R.id.tv_paihang_2ndUserName));
		assertEquals("140000 " + main.getString(R.string.score), text(tab, R.id.tv_paihang_2ndScore));
		assertEquals(me + "n", text(tab, R.id.tv_paihang_3rdUserName));
		assertEquals(View.GONE, tab.findViewById(R.id.tv_norank).getVisibility());

		tab.findViewById(R.id.tv_header_right).performClick();
		assertEquals(TopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		tab.findViewById(R.id.img_finshing).performClick(); // ball away: the connect screen, code 1006
		// The started intent carries the caller code under the "connect.activity.start.by" extra.
		assertEquals(1006, shadowOf(main).getNextStartedActivity().getIntExtra("connect.activity.start.by", 0));
		connectBall();
		ProgressBar battery = tab.findViewById(R.id.title_bar_change_battery);
		assertEquals(View.VISIBLE, battery.getVisibility());
		assertEquals(255, ((ImageView) tab.findViewById(R.id.tb_exercise)).getImageAlpha()); // the power icon shows
		TestHost.ball.battery(10);
		idle();
		// A level of 10 is shown as 15, so the bar never goes below 15, while 55 is shown as sent.
		assertEquals(15, battery.getProgress());
		TestHost.ball.battery(55);
		idle();
		assertEquals(55, battery.getProgress());
		tab.findViewById(R.id.tb_exercise).performClick(); // already connected: nothing to do
		tab.findViewById(R.id.tb_exercise).performClick(); // off: a user's disconnect, not reconnected
		idle();
		assertFalse(TestHost.ball.isConnected());
		// The flag stays false after the user's disconnect, which keeps the ball from being
		// reconnected.
		assertFalse(AppConfig.getInstance().isInitiativeOff());
		assertEquals(View.GONE, battery.getVisibility());
	}

	@Test
	public void catFlyStartsFromTheTabAndClosesOnTheFinishBroadcast() throws Exception {
		logIn("fly" + System.nanoTime() % 100000);
		View tab = athletics();
		connectBall();
		tab.findViewById(R.id.img_flying_arena).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CatFlyActivity.class.getName(), next.getComponent().getClassName());
		// The game reads a text file written before launch: user name, token, device id and "1",
		// separated by newlines.
		assertEquals(AppConfig.getInstance().getUserName() + "\n" + AppConfig.getInstance().getToken() + "\n"
				+ ApplicationManager.getDeviceId2() + "\n1", new String(Files.readAllBytes(main.getFileStreamPath("datatococos.txt").toPath())));
		CatFlyActivity game = Robolectric.buildActivity(CatFlyActivity.class, next).setup().get();
		TestHost.ball.pressure(250); // -> JniHelper.pressureInput on the engine stand-in
		idle();
		// The fish finish action also closes the cat-fly screen.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FishActivity.ACTION_FINISH_FISH));
		idle();
		assertTrue(game.isFinishing());
		assertFalse(Robolectric.buildActivity(GameActivity.class).setup().get().isFinishing()); // its engine library loads, it runs
	}

	/**
	 * Creates a new MainActivity on every call, stores it in `main`, and returns the view of
	 * whichever AthleticsFragment is visible after selecting tab 5.
	 */
	private View athletics() {
		main = Robolectric.setupActivity(MainActivity.class);
		main.selectTab(5);
		idle();
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof AthleticsFragment && ((AthleticsFragment) f).isVisible()) return ((AthleticsFragment) f).getView();
		}
		throw new AssertionError("athletics tab not shown");
	}

	/** Registers the account on the stand-in backend (by a sent code) and keeps it logged in, as a log-in leaves the app. */
	public static String logIn(String account) {
		// The token obtained for the account is stored in AppConfig with the account and the fixed
		// password, so the app starts already logged in.
		String token = ForumKit.token(account);
		AppConfig.getInstance().setAccount(account);
		AppConfig.getInstance().setPass(ForumKit.PASSWORD);
		AppConfig.getInstance().setToken(token);
		return token;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A game record of a user, as the game uploads it (exercise/upExerciseData); type 1 flying, 2 weight, 3 fishing. */
	public static void play(String user, int gameType, double score, String more) {
		// The JSON is built by string concatenation, so `more` must be empty or start with a
		// comma. The score is a double, so play(prev, 1, 150000, "") sends "gameScore":150000.0.
		ForumKit.get("exercise/upExerciseData", "jsonData", "{\"userName\":\"" + user + "\",\"arrayData\":[{\"gameType\":"
				+ gameType + ",\"gameScore\":" + score + more + "}]}");
	}
}

/*
 * Drives MainActivity2 under Robolectric on its second tab and finds the ExerciseFragment among
 * the support fragment manager's fragments. It then clicks views inside the fragment and checks
 * which activity each click started, using the shadow activity's queue of started intents. The
 * first test covers the questionnaire shown on first open, the icons that open screens, the
 * private lesson dialog, and the game popup with and without a connected ball. The second covers
 * the dialog shown when there is no username, and the power toggle. show() replaces main and tab,
 * so click() and next() always act on the newest activity; TestHost supplies the ball connection
 * and the draining of the looper.
 */
package com.rennetec.iball.course;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.AssessIntroPageActivity2;
import com.rennetec.iball.activity.BearQuestionnaireActivity;
import com.rennetec.iball.activity.CatFlyActivity;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.activity.FishActivity;
import com.rennetec.iball.activity.MainActivity2;
import com.rennetec.iball.activity.MassageActivity;
import com.rennetec.iball.activity.PrepareBeforeUseActivity;
import com.rennetec.iball.ble.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** T10: the exercise tab (ExerciseFragment, MainActivity2's second tab) and its game picker. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseFragmentTest {
	private MainActivity2 main;
	private ExerciseFragment tab;

	@Test
	public void exerciseTabOpensItsScreensAndStartsAGameOnTheBall() throws Exception {
		show();
		assertEquals(BearQuestionnaireActivity.class.getName(), next().getComponent().getClassName()); // first view only
		// A second MainActivity2 in the same test shows that the questionnaire launch is not
		// repeated.
		show();
		assertNull(shadowOf(main).getNextStartedActivity());
		// icons and screens are parallel arrays: icon i must open screens[i], so an entry added to
		// one needs its partner in the other.
		int[] icons = {R.id.find_conpact, R.id.find_assess, R.id.iv_fragment_exercise_massage};
		Class<?>[] screens = {PrepareBeforeUseActivity.class, AssessIntroPageActivity2.class, MassageActivity.class};
		for (int i = 0; i < icons.length; i++) {
			click(icons[i]);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		click(R.id.iv_fragment_exercise_private_lesson);
		// The private lesson button opens a dialog, not an activity. Only the end of the dialog's
		// standard message view is compared, because the text before so_stay_tuned is not fixed
		// here.
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().endsWith(main.getString(R.string.so_stay_tuned)));

		// A non-empty username makes the open-exercise button show the game popup rather than the
		// no-name dialog. "guest7" comes back below as the first line of the session file.
		AppConfig.getInstance().setTuristasUsername("guest7");
		click(R.id.iv_fragment_exercise_open_exercise);
		tab.popupWindow.getContentView().findViewById(R.id.iv_aoxiangguan).performClick(); // ball away
		// With no ball connected, picking a game leads to ConnectDiloagActivity with start-by code
		// 1007 and closes the popup, which leaves tab.popupWindow null.
		assertEquals(1007, next().getIntExtra(ConnectDiloagActivity.EXTRA_START_BY, 0));
		assertNull(tab.popupWindow);
		connectBall();
		// The battery progress shows only once the ball is connected; the second test checks that
		// it is GONE again after switch-off.
		assertEquals(View.VISIBLE, tab.batteryProgress.getVisibility());
		click(R.id.iv_fragment_exercise_open_exercise);
		tab.popupWindow.getContentView().findViewById(R.id.iv_aoxiangguan).performClick();
		assertEquals(CatFlyActivity.class.getName(), next().getComponent().getClassName());
		List<String> session = Files.readAllLines(new File(main.getFilesDir(), "datatococos.txt").toPath());
		assertEquals("guest7 1", session.get(0) + " " + session.get(3)); // the game's session file, competitive mode
		click(R.id.iv_fragment_exercise_open_exercise);
		tab.popupWindow.getContentView().findViewById(R.id.iv_fishing).performClick();
		assertEquals(FishActivity.class.getName(), next().getComponent().getClassName());
		// Picking the fishing game sets the competitive-exit flag in AppConfig.
		assertTrue(AppConfig.getInstance().isCompetitiveExit());
	}

	@Test
	public void noUserNameAsksFirstAndThePowerButtonSwitchesTheBall() {
		show();
		// Consumes the questionnaire launch, so later next() calls see only this test's screens.
		next();
		AppConfig.getInstance().setTuristasUsername("");
		click(R.id.iv_fragment_exercise_open_exercise);
		// With an empty username no popup is made; the no-name dialog takes its place.
		assertNull(tab.popupWindow);
		Dialog noName = ShadowDialog.getLatestDialog();
		noName.findViewById(R.id.tv_dialog_no_username_right_button).performClick();
		assertFalse(noName.isShowing());
		BluetoothLeService service = ApplicationManager.bluetoothService;
		// Clearing the static service makes the power button act as if the service were not bound
		// yet. It is restored right after the click, so connectBall and the rest of the test use
		// the real one.
		ApplicationManager.bluetoothService = null; // not bound yet
		click(R.id.tb_exercise); // ball away: the connect screen
		ApplicationManager.bluetoothService = service;
		// The power button's connect screen carries start-by code 1009, unlike the 1007 sent from
		// the game popup.
		assertEquals(1009, next().getIntExtra(ConnectDiloagActivity.EXTRA_START_BY, 0));
		connectBall();
		click(R.id.tb_exercise); // switches it off, with no reconnect
		// Drains the main looper so the disconnection reaches the app before the checks.
		idle();
		assertFalse(TestHost.ball.isConnected());
		// Switching off with the button leaves the initiative-off flag false.
		assertFalse(AppConfig.getInstance().isInitiativeOff());
		assertEquals(View.GONE, tab.batteryProgress.getVisibility());
	}

	/** MainActivity2 on its exercise tab. */
	private void show() {
		idle();
		main = Robolectric.setupActivity(MainActivity2.class);
		tab = exerciseTab(main);
	}

	/**
	 * Static so other tests can reach the tab. It clicks the tab and idles so the fragment
	 * transaction is committed before the fragments are scanned, and it throws AssertionError when
	 * none is an ExerciseFragment.
	 */
	static ExerciseFragment exerciseTab(MainActivity2 main) {
		main.findViewById(R.id.main_tab_2).performClick();
		idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ExerciseFragment) {
				return (ExerciseFragment) f;
			}
		}
		throw new AssertionError("no exercise tab");
	}

	private void click(int id) {
		tab.getView().findViewById(id).performClick();
	}

	/**
	 * Each call pops one launch from the shadow's queue and gives null once it is empty, so a
	 * second call never returns the same intent again.
	 */
	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}
}

/*
 * Robolectric tests of the fish and weight-lifting games, entered from their intro screens. They
 * check the intent each intro starts, the datatococos.txt lines written for the native game, the
 * receivers each game registers for ball events, the vibration sent back to the ball, and how each
 * game closes. The shared helpers read the intro's next intent (connectCode), check the registered
 * receivers (assertGetsBall) and read the data file (gameFile). Without a connected ball, the
 * intros instead open ConnectDiloagActivity with a per-screen code.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.ble.BluetoothLeService;
import com.rennetec.iball.jni.JniHelper;
import com.rennetec.iball.utils.DataFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** G1, G2, G4: fish and weight-lifting from their intros, on the engine and ball stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameActivitiesTest {

	/**
	 * The ball is connected first so that the intro starts the game rather than the connect
	 * screen.
	 */
	@Test
	public void fishFromItsIntroTakesTheBallAndClosesOnTheFinishBroadcast() throws Exception {
		connectBall();
		// The flag is cleared first so the later check proves the click set it.
		AppConfig.getInstance().setPersonalExit(false);
		FishIntroActivity intro = Robolectric.setupActivity(FishIntroActivity.class);
		intro.findViewById(R.id.tv_fish1).performClick();
		assertTrue(intro.isFinishing());
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(FishActivity.class.getName(), next.getComponent().getClassName());
		// The file's four lines are user name, token, device id and mode, with mode "2" here.
		assertEquals(Arrays.asList(AppConfig.getInstance().getUserName(), AppConfig.getInstance().getToken(),
				String.valueOf(ApplicationManager.getDeviceId2()), "2"), gameFile());
		assertTrue(AppConfig.getInstance().isPersonalExit());

		// Built from the captured intent so that the game receives the intro's extras.
		FishActivity fish = Robolectric.buildActivity(FishActivity.class, next).setup().get();
		assertSame(fish, FishActivity.instance);
		assertEquals(AudioManager.STREAM_MUSIC, fish.getVolumeControlStream());
		assertTrue((fish.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertGetsBall();
		TestHost.ball.pressure(420); // -> ACTION_PRESS_CHANGED -> JniHelper.pressureInput (the stand-in engine)
		idle();
		JniHelper.iballShake(420); // the engine's call back: a vibration of the ball
		assertEquals(500, TestHost.ball.vibrationMs);
		// 100 + 420 * 250 / 800 in integer arithmetic is 100 + 131 = 231.
		assertEquals(100 + 420 * 250 / 800, TestHost.ball.vibrationLevel); // in step with the pressure
		// The idle after the broadcast lets the receiver run before finishing is checked.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FishActivity.ACTION_FINISH_FISH));
		idle();
		assertTrue(fish.isFinishing());
	}

	@Test
	public void weightLiftingFromItsLastIntroPageClosesOnMessage4003() throws Exception {
		connectBall();
		WeightIntroActivity intro = Robolectric.setupActivity(WeightIntroActivity.class);
		ViewPager pager = intro.findViewById(R.id.viewpager_activity_prepare_guide);
		// Goes to the third, last page. The dots show the page: the first is enabled and the
		// third, current one is disabled.
		pager.setCurrentItem(2);
		idle();
		LinearLayout dots = intro.findViewById(R.id.ll);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(2).isEnabled());
		intro.findViewById(R.id.tv_weight3).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(WeightLiftingActivity.class.getName(), next.getComponent().getClassName());
		// Index 3 is the mode line.
		assertEquals("2", gameFile().get(3));

		WeightLiftingActivity game = Robolectric.buildActivity(WeightLiftingActivity.class, next).setup().get();
		assertGetsBall();
		// The game ends only on message 4003, which is sent after the link loss has been
		// delivered.
		TestHost.ball.dropLink(false); // -> ACTION_GATT_DISCONNECTED -> JniHelper.connectState(false)
		idle();
		WeightLiftingActivity.handler.sendEmptyMessage(4003);
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void introsOpenTheConnectScreenWithTheirCodeWhenTheBallIsAway() {
		idle();
		FishIntroActivity fish = Robolectric.setupActivity(FishIntroActivity.class);
		ViewPager pager = fish.findViewById(R.id.viewpager_activity_prepare_guide);
		pager.setCurrentItem(2);
		idle();
		fish.findViewById(R.id.tv_fish3).performClick();
		// Without connectBall the ball is away, so the fish intro opens the connect screen with
		// 1001 and the weight intro with 1010.
		assertEquals(1001, connectCode(fish));
		WeightIntroActivity weight = Robolectric.setupActivity(WeightIntroActivity.class);
		weight.findViewById(R.id.tv_weight1).performClick();
		assertEquals(1010, connectCode(weight));
		assertTrue(weight.isFinishing());
		WeightIntroActivity back = Robolectric.setupActivity(WeightIntroActivity.class);
		// The header's left button closes the intro.
		back.findViewById(R.id.tv_common_activity_header_left).performClick();
		assertTrue(back.isFinishing());
	}

	@Test
	public void theGameDataFileIsMadeAsAFile() {
		File file = new File(DataFile.FILE_PATH);
		// Deleting first means ensureFileExists must create it, and isFile shows it made a file,
		// not a directory.
		file.delete();
		DataFile.ensureFileExists();
		assertTrue(file.isFile());
	}

	static int connectCode(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ConnectDiloagActivity.class.getName(), next.getComponent().getClassName());
		// A missing extra gives 0, which matches neither expected code.
		return next.getIntExtra(ConnectDiloagActivity.EXTRA_START_BY, 0);
	}

	/** The game's receiver takes the ball's pressure and link loss (its onResume registered it). */
	static void assertGetsBall() {
		// Each action needs at least one receiver registered with the application.
		for (String action : new String[]{BluetoothLeService.ACTION_PRESS_CHANGED, BluetoothLeService.ACTION_GATT_DISCONNECTED}) {
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty());
		}
	}

	/** datatococos.txt, which the native game reads: user name, token, device id, mode. */
	static List<String> gameFile() throws Exception {
		// Read from the application's private files directory, where getFileStreamPath points.
		File file = RuntimeEnvironment.getApplication().getFileStreamPath("datatococos.txt");
		return Files.readAllLines(file.toPath());
	}
}

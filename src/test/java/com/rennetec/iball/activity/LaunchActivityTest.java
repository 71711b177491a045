/*
 * Robolectric tests of the app's start and its crash-log upload. Application init fills the config
 * preferences and a guest user and starts the Bluetooth service. The splash waits about a second,
 * then opens MainActivity on the course tab. A start after a game reconnects the saved ball and
 * clears the game flag. launch builds LaunchActivity from the package's launch intent, the way the
 * launcher would start it.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.course.CourseFragment2;
import com.rennetec.iball.network.ApiUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipInputStream;

import device.Ball;

/** S1 the start (app init, splash, main tab 0; the lock screen: LockActivityTest) and S10 the crash-log upload. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	/**
	 * A fresh folder for each test holds the crash log files and is removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static LaunchActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
	}

	@Test
	public void startInitsTheAppThenSplashOpensMainOnTheFirstTab() {
		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
		// Init runs asynchronously, so the test waits for both the saved stime and a guest user
		// name.
		TestHost.await(() -> config.contains("stime") && !AppConfig.getInstance().getTuristasUsername().isEmpty());
		assertTrue(AppConfig.getInstance().getUserUuid().matches("[0-9a-f]{32}"));
		assertTrue(AppConfig.getInstance().getUserName().startsWith("guest"));
		assertNotNull(ApplicationManager.getBluetoothService());

		LaunchActivity splash = launch();
		// Nothing is started before the delay; after one second of idle, MainActivity is started.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		idle(1000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof CourseFragment2);
	}

	@Test
	public void theStartAfterAGameReconnectsTheBallAndMainThenClearsTheGameFlag() {
		AppConfig.getInstance().setCompetitiveExit(true);
		AppConfig.getInstance().setIballAddress(Ball.ADDRESS);
		// Calling onCreate again plays a new process start with the saved flag and ball address.
		RuntimeEnvironment.getApplication().onCreate(); // the process's next start
		idle();
		assertTrue(TestHost.ball.isConnected());
		Robolectric.buildActivity(MainActivity.class).setup();
		// The flag is cleared only after MainActivity has had 1.5 s of looper time.
		idle(1500);
		assertFalse(AppConfig.getInstance().isCompetitiveExit());
	}

	@Test
	public void aLaterStartUploadsTodaysCrashLogsAsAZip() throws Exception {
		// Committed synchronously so the start counts as a later one, not the first.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first", false).commit();
		TestHost.await(() -> !AppConfig.getInstance().getTuristasUsername().isEmpty());
		LaunchActivity splash = launch(); // its own try: /sdcard/iball/log/, absent on this host
		// Today's log is named from today's date. The old-dated file beside it must stay out of
		// the zip, which the single entry checked at the end proves.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File log = new File(folder.getRoot(), "crash-" + today + ".txt");
		try (FileWriter w = new FileWriter(log)) {
			w.write("boom");
		}
		new File(folder.getRoot(), "crash-20000101.txt").createNewFile();
		// Counting the earlier uploads lets the test find its own upload among any made before.
		int before = TestHost.backend.errorLogs().size();
		splash.uploadCrashLogs(log, ApiUrls.UPLOAD_ERROR_LOG_URL);
		TestHost.await(() -> TestHost.backend.errorLogs().size() > before);
		Map<String, Object> upload = TestHost.backend.errorLogs().get(before);
		// The JSON sent with the file carries version code 3230 and the guest user name.
		assertTrue(((String) upload.get("jsonData")).contains("\"versionCode\":3230"));
		assertTrue(((String) upload.get("jsonData")).contains("\"userName\":\"guest"));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream((byte[]) upload.get("logFile")));
		assertEquals(log.getName(), zip.getNextEntry().getName());
		assertEquals(null, zip.getNextEntry());
	}
}

/*
 * Robolectric tests of the firmware path. HardwareVersionChecker compares the ball's version with
 * stored and published firmware and downloads images into LitePal HardwareUpThreadInfo rows.
 * MainActivity offers a finished download when the ball next connects, and HardwareUpActivity
 * writes an image to the ball and reports the upgrade to the backend. The helpers run a check from
 * a given activity, store a row with file a, build an intent carrying a row, and read the rows for
 * "iBall".
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.entity.HardwareUpThreadInfo;
import com.rennetec.iball.utils.HardwareVersionChecker;
import com.rennetec.iball.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** T8: the firmware check against the backend, the download, the offer, and the OAD upgrade of the ball. */
@RunWith(RobolectricTestRunner.class)
public class HardwareUpActivityTest {

	@Test
	public void newerFirmwareIsDownloadedOfferedAndWrittenToTheBall() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Connecting starts the check. The wait ends once a row exists and its downloadOver is 1,
		// meaning the download finished.
		connectBall(); // the ball says 1.0; 1.1 is published
		TestHost.await(() -> !rows().isEmpty() && rows().get(0).getDownloadOver() == 1);
		// device_version holds the published version and hardwareVersion the ball's.
		assertEquals("1.1 1.0", rows().get(0).getDevice_version() + " " + rows().get(0).getHardwareVersion());
		Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy(); // Settings opened and closed
		TestHost.ball.dropLink(true); // the next connection offers it, from MainActivity still
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.upgradenotice_dialog_button_ok).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HardwareUpActivity.class.getName(), intent.getComponent().getClassName());

		HardwareUpActivity up = Robolectric.buildActivity(HardwareUpActivity.class, intent).setup().get();
		up.findViewById(R.id.hardware_up_click_button).performClick();
		// Waits for both the progress text at 100% and exactly one upgrade report at the backend.
		TestHost.await(() -> "100%".equals(up.progressText.getText().toString()) && TestHost.backend.upgrades().size() == 1);
		// Because the ball runs image A, image B is the one expected in the ball's written bytes.
		byte[] imageB = Files.readAllBytes(new File(rows().get(0).getNative_uri_b()).toPath()); // the ball runs A
		assertArrayEquals(imageB, TestHost.ball.image.toByteArray());
		Map<String, String> report = TestHost.backend.upgrades().get(0);
		// The report carries appversion 1.1, devicetype 1.0 and bluetooth 4.0, joined here for one
		// comparison.
		assertEquals("1.1 1.0 4.0", report.get("appversion") + " " + report.get("devicetype") + " " + report.get("bluetooth"));
		ShadowDialog.getLatestDialog().findViewById(R.id.upgarde_success_button_ok).performClick();
		assertTrue(up.isFinishing());
	}

	@Test
	public void aLowBatteryAsksToChargeFirstAndALostLinkEndsTheScreen() {
		connectBall();
		// A battery of 40 gets the charge-first dialog, whose OK closes the screen; 80 lets the
		// screen stay.
		TestHost.ball.battery = 40;
		HardwareUpActivity up = Robolectric.buildActivity(HardwareUpActivity.class, offer(new HardwareUpThreadInfo())).setup().get();
		idle(); // the battery read it asked for
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_k_wh_inspection_dialog_button_ok).performClick();
		assertTrue(up.isFinishing());
		TestHost.ball.battery = 80;
		up = Robolectric.buildActivity(HardwareUpActivity.class, offer(new HardwareUpThreadInfo())).setup().get();
		TestHost.ball.dropLink(false);
		// Four seconds of looper time for the screen to react to the lost link with its toast and
		// finish.
		idle(4000);
		assertEquals(up.getString(R.string.upgrade_ble_break_title), ShadowToast.getTextOfLatestToast());
		assertTrue(up.isFinishing());
	}

	@Test
	public void theStoredFirmwareIsOfferedOnlyWhenNewerThanTheBalls() throws Exception {
		Activity settings = Robolectric.setupActivity(Activity.class);
		// LitePal is initialized with a plain activity so that store and rows work without the
		// app's screens.
		LitePalApplication.initialize(settings);
		store(1);
		// Against stored 1.1, both 1.0 and an unnamed revision start HardwareUpActivity from the
		// given activity.
		for (String version : new String[]{"1.0", "Software Revision"}) { // an unnamed revision counts as 1.0
			check(settings, version);
			assertEquals(HardwareUpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		// The ball already at 1.1 makes the stored row be deleted, and nothing is started.
		check(settings, "1.1"); // not newer: dropped
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertTrue(rows().isEmpty());
		// store(1) saves a fresh row. Deleting its file a makes the check drop that row.
		new File(store(1).getNative_uri_a()).delete(); // its files are gone: dropped
		check(settings, "1.0");
		assertTrue(rows().isEmpty());
		// A row with downloadOver 0 starts nothing. The wait then runs until two rows exist and
		// the second is marked done.
		store(0); // an unfinished download: dropped, and fetched again
		check(settings, "1.0");
		assertNull(shadowOf(settings).getNextStartedActivity());
		TestHost.await(() -> rows().size() == 2 && rows().get(1).getDownloadOver() == 1);
	}

	@Test
	public void aFailedDownloadIsNotMarkedDoneAndAnEmptyImageNotReportedWritten() throws Exception {
		Activity settings = Robolectric.setupActivity(Activity.class);
		LitePalApplication.initialize(settings);
		JsonObject firmware = TestHost.backend.data().getAsJsonObject("firmware");
		firmware.addProperty("newversion", "1.2?"); // its files' URLs end at the '?': not found
		try {
			check(settings, "1.0");
			TestHost.await(() -> !rows().isEmpty());
			// Draining commands lets the failed download finish before downloadOver is read.
			TestHost.awaitCommands();
		} finally {
			// Restored in finally so a failure here leaves the published version at 1.1 for other
			// tests.
			firmware.addProperty("newversion", "1.1");
		}
		assertEquals(0, rows().get(0).getDownloadOver());

		connectBall();
		HardwareUpThreadInfo empty = new HardwareUpThreadInfo();
		// Both image paths point to the same zero-byte file, so whichever image is chosen is
		// empty.
		empty.setNative_uri_a(StoragePaths.HAL_DIR + "/empty.bin");
		empty.setNative_uri_b(empty.getNative_uri_a());
		Files.write(new File(empty.getNative_uri_a()).toPath(), new byte[0]);
		HardwareUpActivity up = Robolectric.buildActivity(HardwareUpActivity.class, offer(empty)).setup().get();
		up.findViewById(R.id.hardware_up_click_button).performClick();
		// Gives the writer 200 ms before outstanding commands are drained and the progress is
		// read.
		Thread.sleep(200);
		TestHost.awaitCommands();
		assertNotEquals("100%", up.progressText.getText().toString()); // nothing was written
	}

	private static void check(Activity context, String ballVersion) {
		// Run in MODE_ACTIVITY so that an offer starts HardwareUpActivity from the given activity,
		// which the tests read through its shadow.
		new HardwareVersionChecker(context, "iBall", ballVersion, "1.0", "iBall", HardwareVersionChecker.MODE_ACTIVITY).checkUpgrade();
	}

	private static HardwareUpThreadInfo store(int downloadOver) throws Exception {
		HardwareUpThreadInfo info = new HardwareUpThreadInfo();
		info.setDeviceName("iBall");
		info.setDevice_version("1.1");
		info.setHardwareVersion("1.0");
		info.setNative_uri_a(StoragePaths.HAL_DIR + "/a.bin");
		info.setNative_uri_b(StoragePaths.HAL_DIR + "/b.bin");
		info.setDownloadOver(downloadOver);
		// The directory is created so the write cannot fail for a missing parent. Only file a gets
		// content, 32 zero bytes.
		new File(StoragePaths.HAL_DIR).mkdirs();
		Files.write(new File(info.getNative_uri_a()).toPath(), new byte[32]);
		info.save();
		return info;
	}

	private static Intent offer(HardwareUpThreadInfo info) {
		// The row travels to the screen as the "info" extra.
		return new Intent(RuntimeEnvironment.getApplication(), HardwareUpActivity.class).putExtra("info", info);
	}

	private static List<HardwareUpThreadInfo> rows() {
		// Every row the checker stores for the device name "iBall".
		return DataSupport.where("deviceName = ?", "iBall").find(HardwareUpThreadInfo.class);
	}
}

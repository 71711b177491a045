/*
 * Exercises MainActivity's four bottom tabs, its double-Back exit, and its update check against
 * the test backend. publish adds a copy of the first app record, with a chosen version and force
 * flag, to the backend's "apps" array, and unpublish removes that copy after each test so other
 * tests see only the first record. The update tests use TestHost.await until the background check
 * answers. The download goes into a temporary folder, and the test then reads the file back as a
 * zip.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.connectBall;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.course.AssessIntroFragment;
import com.rennetec.iball.course.CourseFragment;
import com.rennetec.iball.course.CourseFragment2;
import com.rennetec.iball.course.MineFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

/** S3 the main tabs and the double-Back exit, S5 the app update check and download. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Holds the record added by publish, so that the After method removes that exact object.
	 */
	private JsonObject published;

	@After
	public void unpublish() {
		TestHost.backend.data().getAsJsonArray("apps").remove(published);
	}

	private void publish(String version, int isup) {
		// deepCopy leaves the first record untouched while the copy's version, version code and
		// isup flag are changed.
		published = TestHost.backend.data().getAsJsonArray("apps").get(0).getAsJsonObject().deepCopy();
		published.addProperty("version", version);
		published.addProperty("vcode", 9000);
		published.addProperty("isup", isup);
		TestHost.backend.data().getAsJsonArray("apps").add(published);
	}

	private static void press(MainActivity main, int key) {
		// A full key press takes a down event followed by an up event.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	@Test
	public void theTabsSwitchTheirFragmentsAndIcons() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = {R.id.main_tab2, R.id.main_tab3, R.id.main_tab4, R.id.main_tab1};
		int[] labels = {R.id.tvTab2, R.id.tvTab3, R.id.tvTab4, R.id.tvTab1};
		Class<?>[] fragments = {AssessIntroFragment.class, CourseFragment.class, MineFragment.class, CourseFragment2.class};
		int selected = main.getResources().getColor(R.color.text_main_bottom_selected_color);
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			idle();
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// On each tab exactly the matching fragment is visible and every other one is
				// hidden; the class name serves as the failure message.
				assertEquals(f.getClass().getSimpleName(), fragments[i] == f.getClass(), f.isVisible());
			}
			for (int label : labels) {
				// Only the clicked tab's label has the selected text colour.
				assertEquals(label == labels[i], ((TextView) main.findViewById(label)).getCurrentTextColor() == selected);
			}
		}
		// Exactly four fragments exist once every tab has been shown.
		assertEquals(4, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void backTwiceWithinASecondDisconnectsTheBallAndExits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fake ball is connected so the test can check that the exit disconnects it.
		connectBall();
		press(main, KeyEvent.KEYCODE_BACK);
		assertEquals(main.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1100); // the app reads the wall clock
		// More than a second has passed since the first press, so this press only shows the
		// message again and starts a new window.
		press(main, KeyEvent.KEYCODE_BACK); // too late: asks again
		assertFalse(main.isFinishing());
		press(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
		assertFalse(TestHost.ball.isConnected());
		assertEquals("sfsdfasdfasfasf", AppConfig.getInstance().getIballAddress());
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		publish("1.2.0", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The download is pointed at the temp folder before the background check can reach it.
		main.savePath = folder.getRoot() + "/"; // the phone's /sdcard/CST_DOWNLOAD/
		TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.find_newVersion), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The activity finishes once the APK is downloaded and the installer intent has been
		// started.
		TestHost.await(main::isFinishing);
		assertEquals(main.getString(R.string.download_progress) + "100%", main.downloadText.getText().toString());
		Intent install = shadowOf(main).getNextStartedActivity();
		// The file name carries the published version.
		File apk = new File(folder.getRoot(), "iball-1.2.0.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The downloaded file must open as a zip and contain version.json.
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(zip.getEntry("version.json") != null);
		}
	}

	@Test
	public void theSameOrAnOlderVersionOffersNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first activity only confirms that the check has answered with the first record still
		// on its own.
		TestHost.await(() -> main.updateUrl != null);
		publish("1.0.10", 0); // newer by its digits alone (1010 > 112)
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Once the second activity has read the 1.0.10 record, no dialog may appear, even though
		// joining its digits would rank it higher.
		TestHost.await(() -> again.updateUrl != null && again.updateUrl.contains("1.0.10"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cancellingAForcedUpdateCloses() {
		publish("1.1.3", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// With isup set to 1 the update is forced, so the negative button closes the activity and
		// not just the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}
}

/*
 * Robolectric tests drive the settings screen through its views and check the files, the dialog
 * and popup, the stored token and the started pages that result. The cache test writes sized files
 * into the JSON and image cache directories, reaches the screen through MainActivity's fourth tab,
 * and checks that the files are deleted only after the dialog's confirm button. The other tests
 * build SettingActivity directly. State is shared through the ApplicationManager and AppConfig
 * singletons, so a token set here is what the logout path clears.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.view.AppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** S4: Settings, opened from the "me" tab: cache size and clear, logout, about, agreement. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Creates the parent directories, then uses setLength to grow the file to exactly `bytes` long
	 * without writing content, so the screen has a known size to add up.
	 */
	private static File fill(String dir, String name, int bytes) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(bytes);
		}
		return file;
	}

	@Test
	public void cacheSizeIsShownAndClearedAfterConfirming() throws Exception {
		ApplicationManager app = ApplicationManager.getInstance();
		// 1 048 576 + 524 288 = 1 572 864 bytes, which is 1.5 × 1 048 576, so the label is
		// expected as "1.50 MB": 1024-based units with two decimals.
		File att = fill(app.getJsonDir(), "a.json", 1024 * 1024);
		File img = fill(app.getImageCacheDir(), "b.png", 512 * 1024);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab4).performClick();
		idle();
		main.findViewById(R.id.my_settings).performClick();
		SettingActivity settings = LockActivityTest.next(main, SettingActivity.class);
		TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
		// The size is polled until the label shows it, so the test does not depend on when the
		// size is computed.
		TestHost.await(() -> "1.50 MB".equals(size.getText().toString()));

		settings.findViewById(R.id.item_clear_cache).performClick();
		AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
		// Cancelling the first dialog must leave the files in place; only the second dialog is
		// confirmed.
		dialog.btn_cancel.performClick();
		assertTrue(img.exists());
		settings.findViewById(R.id.item_clear_cache).performClick();
		((AppDialog) ShadowDialog.getLatestDialog()).btn_confirm.performClick();
		// The label is expected to reset at once, but the deletion is awaited, so the files may be
		// removed after the click returns.
		assertEquals("0.00 MB", size.getText().toString());
		TestHost.await(() -> !att.exists() && !img.exists());
	}

	@Test
	public void logoutAsksInAPopupThenClearsTheToken() {
		AppConfig.getInstance().setToken("t0k3n");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_exit).performClick();
		assertTrue(settings.pop.isShowing());
		settings.pop.getContentView().findViewById(R.id.popCancel).performClick();
		// Cancel dismisses the popup and also sets the activity's `pop` field to null, so the next
		// exit click must create a new one.
		assertEquals(null, settings.pop);
		assertEquals("t0k3n", AppConfig.getInstance().getToken());
		settings.findViewById(R.id.btn_exit).performClick();
		settings.pop.getContentView().findViewById(R.id.popExit).performClick();
		// Confirming exit clears the login state and finishes the screen in the same click.
		assertFalse(AppConfig.getInstance().isLoggedIn());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndTheAgreementOpensItsPage() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.item_about).performClick();
		AbountActivity about = LockActivityTest.next(settings, AbountActivity.class);
		assertEquals("V 1.1.2", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
		settings.findViewById(R.id.item_protocol).performClick();
		Intent page = shadowOf(settings).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(settings.getString(R.string.use_protocol), page.getStringExtra("title"));
		assertEquals(settings.getString(R.string.user_agreement_url), page.getStringExtra("url"));
	}
}

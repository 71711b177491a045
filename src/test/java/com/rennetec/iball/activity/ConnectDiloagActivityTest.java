/*
 * Robolectric tests for ConnectDiloagActivity, started with an EXTRA_START_BY code. start keeps
 * the controller and activity in fields that the click helper and the assertions use. TestHost
 * supplies the simulated ball, whose name and link the tests switch to get found, not-found and
 * failed-connect results. Each test checks what the screen shows and what it starts next, what it
 * writes to AppConfig and to datatococos.txt, and that it finishes.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.ble.BluetoothLeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import device.Ball;

/** T1: connecting the ball from ConnectDiloagActivity, as a screen that needs it starts it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDiloagActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<ConnectDiloagActivity> controller;
	private ConnectDiloagActivity activity;

	@Before
	public void setUp() {
		idle(); // the service's bind
		// Location permission is granted by default because scanning asks for it; the permission
		// test denies it on purpose.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Test
	public void tapTheListedBallConnectsAndStartsTheCallersGame() throws Exception {
		start(1007); // CatFlyClickListener, not connected
		assertFalse(activity.isFinishing()); // a phone with Bluetooth LE
		click(R.id.tv_activity_connect_dialog_view_init_conn);
		ListView list = activity.findViewById(R.id.listview_device_list);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_activity_connect_dialog_view_devicelist).getVisibility());
		// The simulated ball is the only device in range, so the list has one row.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		idle();
		// The tapped device's address is saved as the ball's address.
		assertEquals(Ball.ADDRESS, AppConfig.getInstance().getIballAddress());
		assertTrue(TestHost.ball.isConnected());
		assertEquals(CatFlyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppConfig.getInstance().isCompetitiveExit());
		// Index 3 of the file written for the game holds the mode: 1 here, beside the
		// competitive-exit flag, and 2 in the pairing test, beside the personal-exit flag.
		List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "datatococos.txt").toPath());
		assertEquals("1", lines.get(3));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noBallShowsSearchFailedAndAnUnansweredConnectShowsConnectFailed() {
		start(1009);
		shadowOf(TestHost.ball.device).setName("Phone"); // another device, no ball in range
		click(R.id.iv_connect_view1_center_pic1);
		// Ten seconds of idle time lets the scan run out without finding a device named iBall.
		idle(10_000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_activity_connect_dialog_search_failed).getVisibility());
		shadowOf(TestHost.ball.device).setName("iBall");
		click(R.id.tv_activity_connect_view_search_failed_leftbutton); // retry
		ListView list = activity.findViewById(R.id.listview_device_list);
		assertEquals(1, list.getCount());
		// dropLink(false) leaves the connect attempt unanswered, so after the wait the
		// connect-failed view shows.
		TestHost.ball.dropLink(false); // the ball goes out of range
		shadowOf(list).performItemClick(0);
		idle(10_000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_activity_connect_dialog_connect_failed).getVisibility());
		TestHost.ball.dropLink(true); // back in range
		click(R.id.tv_activity_connect_view_connect_failed_leftbutton); // retry
		// After dropLink(true) the retry connects at once and closes the screen.
		assertTrue(TestHost.ball.isConnected());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bluetoothOffAsksToEnableItAndADeniedPermissionLeadsToLocationSettings() {
		// With Bluetooth off, start must first ask to turn it on through a request for a result.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		start(1009);
		ShadowActivity.IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_OK, null);
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		click(R.id.iv_connect_view1_center_pic1);
		// Request code 10 is the one the activity uses for location, as the
		// getLastRequestedPermission check below confirms.
		activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
				new int[]{PackageManager.PERMISSION_DENIED});
		// Confirming the dialog opens the location settings screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.intent.getAction());
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null); // back: it scans, asking again
		assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
				new int[]{PackageManager.PERMISSION_GRANTED});
		idle();
		assertEquals(1, ((ListView) activity.findViewById(R.id.listview_device_list)).getCount());
		// A cancelled result for the enable request closes the screen.
		shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pairingGoesOnByTheCallersCode() throws Exception {
		// Each code is paired with the screen expected once pairing succeeds; null means nothing
		// is started, though the screen still finishes.
		int[] codes = {1001, 1005, 1010, 1011, 1003};
		Class<?>[] screens = {FishActivity.class, AssesActivity2.class, WeightLiftingActivity.class, AssessmentActivity.class, null};
		for (int i = 0; i < codes.length; i++) {
			start(codes[i]);
			app.sendBroadcast(new Intent(BluetoothLeService.ACTION_PAIR_SUCCESS)); // the ball paired
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i] == null ? null : screens[i].getName(), next == null ? null : next.getComponent().getClassName());
			assertTrue(activity.isFinishing());
			// Each activity is torn down before the next start replaces the fields.
			controller.pause().stop().destroy();
		}
		// Checked once after the loop, so these reflect the flag and mode that the codes' pairings
		// left behind.
		assertTrue(AppConfig.getInstance().isPersonalExit()); // the training games, in mode "2"
		assertEquals("2", Files.readAllLines(new File(app.getFilesDir(), "datatococos.txt").toPath()).get(3));
	}

	/**
	 * Builds and sets up the screen with the caller's code, and stores the controller and activity
	 * for the other helpers.
	 */
	private void start(int by) {
		controller = Robolectric.buildActivity(ConnectDiloagActivity.class,
				new Intent(app, ConnectDiloagActivity.class).putExtra(ConnectDiloagActivity.EXTRA_START_BY, by)).setup();
		activity = controller.get();
	}

	/**
	 * Clicks by id and then idles, so posted work and broadcasts run before the next check.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}
}

/*
 * Tests drive the app's BLE service against TestHost.ball, a simulated device. They observe the
 * results only through broadcasts captured in setUp and through the fields the Ball records. Each
 * test first calls connect(), which needs connect to accept Ball.ADDRESS, then idles so the GATT
 * callbacks run. BluetoothUpgrader is a singleton configured per test for pressure notify, the
 * battery task, the device-info listener and the firmware upgrade. The helpers actions, count and
 * last scan the captured list in arrival order.
 */
package com.rennetec.iball.ble;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Ball;

/** The ball jobs through the app's own BluetoothLeService, LeGattCallback and BluetoothUpgrader. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Collects every matching intent in arrival order. It is fresh for each test because JUnit
	 * creates a new instance per test.
	 */
	private final List<Intent> broadcasts = new ArrayList<>();
	private Ball ball;
	private BluetoothLeService service;

	@Before
	public void setUp() {
		ball = TestHost.ball;
		idle(); // delivers the bind: ApplicationServiceConnection hands the service on and initializes it
		// Read only after the idle, because the service is handed over when the bind is delivered.
		service = ApplicationManager.getBluetoothService();
		IntentFilter filter = new IntentFilter();
		for (String action : new String[]{BluetoothLeService.ACTION_GATT_CONNECTED, BluetoothLeService.ACTION_PAIR_SUCCESS,
				BluetoothLeService.ACTION_GATT_DISCONNECTED, BluetoothLeService.ACTION_PRESS_CHANGED,
				BluetoothLeService.ACTION_POWER_CHANGED}) {
			filter.addAction(action);
		}
		// Only the five actions in the filter are recorded, so any other broadcast the service
		// sends is ignored by the helpers.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
	}

	@Test
	public void connectBroadcastsConnectedAndPairSuccess() {
		// Both a null address and a non-address string are rejected with false before any
		// connection attempt.
		assertFalse(service.connect(null));
		assertFalse(service.connect("sfsdfasdfasfasf"));
		AppConfig.getInstance().setInitiativeOff(false); // left so by a user's disconnect
		connect();
		// 2 is the state these tests treat as connected.
		assertEquals(2, service.getConnectionState());
		assertEquals(Arrays.asList(BluetoothLeService.ACTION_GATT_CONNECTED, BluetoothLeService.ACTION_PAIR_SUCCESS), actions());
		// A successful connect sets the flag back to true, having been set false on the line
		// above.
		assertTrue(AppConfig.getInstance().isInitiativeOff());
	}

	@Test
	public void pressureReachesReceiversWhileNotifyIsOn() {
		connect();
		ball.pressure(321);
		idle();
		// last returns the EXTRA_DATA of the newest PRESS_CHANGED broadcast.
		assertEquals(321, last(BluetoothLeService.ACTION_PRESS_CHANGED));
		BluetoothUpgrader.getInstance().enablePressureNotify(false);
		ball.pressure(5);
		idle();
		// With notify off the 5 is never broadcast, so the last value stays 321.
		assertEquals(321, last(BluetoothLeService.ACTION_PRESS_CHANGED));
	}

	@Test
	public void modeAndVibrateArriveAtTheBall() {
		connect();
		service.setMode(3);
		service.sendVibrationData(600, 490);
		assertEquals(3, ball.mode);
		assertEquals(600, ball.vibrationMs);
		assertEquals(490, ball.vibrationLevel);
	}

	@Test
	public void batteryIsReadOnceAndByThePeriodicTask() {
		connect();
		service.readBattery();
		idle();
		// 80 is the battery level the simulated ball starts with.
		assertEquals(80, last(BluetoothLeService.ACTION_POWER_CHANGED));
		ball.battery = 35;
		BluetoothUpgrader.getInstance().startBatteryTask(true); // Timer -> MessageThread -> LeServiceHandler
		TestHost.await(() -> last(BluetoothLeService.ACTION_POWER_CHANGED) == 35);
	}

	@Test
	public void linkLossReconnectsOrTimesOut() {
		connect();
		ball.dropLink(true);
		idle();
		// A dropped link that may come back is not reported as a disconnect; the state stays 2.
		assertEquals(2, service.getConnectionState());
		idle(3000); // ReconnectTimeoutTask finds it back
		// The second drop does not return, so the disconnect is reported only after the reconnect
		// timeout passes.
		ball.dropLink(false);
		idle();
		assertEquals(0, count(BluetoothLeService.ACTION_GATT_DISCONNECTED));
		idle(3000);
		assertEquals(1, count(BluetoothLeService.ACTION_GATT_DISCONNECTED));
		// Two connects: the first from connect() and the second from the reconnect after the first
		// drop.
		assertEquals(2, count(BluetoothLeService.ACTION_GATT_CONNECTED));
		assertFalse(AppConfig.getInstance().isInitiativeOff());
	}

	@Test
	public void userDisconnectIsReportedAtOnce() {
		connect();
		AppConfig.getInstance().setInitiativeOff(false);
		// A user's disconnect is broadcast after a single idle, with no timeout to wait out.
		service.disconnect();
		idle();
		assertEquals(1, count(BluetoothLeService.ACTION_GATT_DISCONNECTED));
		assertFalse(ball.isConnected());
	}

	@Test
	public void deviceInfoIsReadAfterConnecting() {
		final List<BluetoothUpgrader.DeviceInfo> infos = new ArrayList<>();
		BluetoothUpgrader.getInstance().setDeviceInfoListener(new BluetoothUpgrader.DeviceInfoListener() {
			@Override
			public void onDeviceInfo(BluetoothUpgrader.DeviceInfo info) {
				infos.add(info);
			}
		});
		// Set before connecting, because the device info is read during the connect.
		ball.softwareRevision = "1.2";
		connect();
		assertEquals(1, infos.size());
		assertEquals("iBall", infos.get(0).getDevName());
		assertEquals("1.0", infos.get(0).getHardwareVer());
		assertEquals("1.2", infos.get(0).getSoftwareVer());
		assertEquals("iBall", infos.get(0).getModelNum());
	}

	@Test
	public void oadUpgradeSendsTheOtherImage() throws Exception {
		connect();
		byte[] firmware = new byte[32]; // header: flags 1 (image B), length 8 words, uid "TEST"
		// Bytes 4 to 11 form the header the ball must receive. 8 words of 4 bytes match the
		// array's 32 bytes.
		firmware[4] = 1;
		firmware[6] = 8;
		System.arraycopy("TEST".getBytes(), 0, firmware, 8, 4);
		// Filler bytes equal their own index, so a missing or reordered block shows up in the
		// full-array comparison.
		for (int i = 12; i < firmware.length; i++) {
			firmware[i] = (byte) i;
		}
		File imageB = folder.newFile("B.bin");
		try (FileOutputStream out = new FileOutputStream(imageB)) {
			out.write(firmware);
		}
		final List<Integer> progress = new ArrayList<>();
		// Index 0 records success and index 1 records failure. An array is used so the anonymous
		// callback can write to it.
		final boolean[] done = new boolean[2];
		BluetoothUpgrader upgrader = BluetoothUpgrader.getInstance();
		// Only B.bin exists, and the path set for A points to a file that is never created.
		upgrader.setPathA(new File(folder.getRoot(), "A.bin").getPath());
		upgrader.setPathB(imageB.getPath());
		upgrader.setUpgradeCallback(new BluetoothUpgrader.UpgradeCallback() {
			public void onUpgradeSuccess() { done[0] = true; }
			public void onProgress(int percent) { progress.add(percent); }
			public void onUpgradeFailure() { done[1] = true; }
		});
		upgrader.prepareUpgrade();
		TestHost.await(() -> done[0] || done[1]); // the ball names its running image (A), so image B goes
		assertTrue(done[0]);
		assertFalse(done[1]);
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		// The header the ball received must equal firmware bytes 4 to 11.
		assertArrayEquals(Arrays.copyOfRange(firmware, 4, 12), Arrays.copyOf(ball.imageHeader, 8));
		assertArrayEquals(firmware, ball.image.toByteArray());
	}

	private void connect() {
		// Asserts the connect call itself succeeded, then idles so the callbacks and broadcasts it
		// triggers are delivered.
		assertTrue(service.connect(Ball.ADDRESS));
		idle();
	}

	private List<String> actions() {
		List<String> actions = new ArrayList<>();
		for (Intent intent : broadcasts) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	private int count(String action) {
		int n = 0;
		for (Intent intent : broadcasts) {
			n += action.equals(intent.getAction()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Returns -1 when the action never arrived; an intent without the extra also yields -1.
	 */
	private int last(String action) {
		int value = -1;
		for (Intent intent : broadcasts) {
			if (action.equals(intent.getAction())) {
				value = intent.getIntExtra(BluetoothLeService.EXTRA_DATA, -1);
			}
		}
		return value;
	}
}

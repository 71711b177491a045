/*
 * Stand-in for the iBall pressure ball (the Bluetooth LE peripheral the app trains with), on
 * Robolectric's Bluetooth shadows; compiled for tests and the start only. It shows up in an LE scan
 * as "iBall", accepts GATT connections and offers the main service (the UUIDs and bytes that
 * BluetoothLeService chose), Device Information (180A, NUL-terminated strings) and TI OAD
 * (F000FFC0). It answers the mode, vibrate and battery commands, sends the pressure and battery
 * values its caller feeds, takes an OAD image, keeps what it was sent, and can drop the link.
 * What the ball sends reaches the app through the main looper, as a radio's events would; the
 * app's own GATT operations are answered at once (Robolectric's shadows do so).
 */
package device;

import static com.rennetec.iball.ble.BluetoothLeService.*;
import static com.rennetec.iball.ble.BluetoothUpgrader.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Ball implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	public static final String ADDRESS = "00:1A:7D:DA:71:13";

	public final BluetoothDevice device;
	public String hardwareRevision = "1.0", softwareRevision = "1.0", modelNumber = "iBall";
	/** Percent answered to a battery query. */
	public volatile int battery = 80;
	/** OAD slot the ball runs; the app sends the image for the other one. */
	public char runningImage = 'A';
	/** Every write to the command characteristic, and what the last ones set. */
	public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());
	public volatile int mode, vibrationMs, vibrationLevel;
	/** OAD: the 12-byte image header, then the blocks, in order. */
	public byte[] imageHeader;
	public final ByteArrayOutputStream image = new ByteArrayOutputStream();

	private final Handler radio = new Handler(Looper.getMainLooper());
	private final List<BluetoothGattService> services = new ArrayList<>();
	private final BluetoothGattCharacteristic data, command, control;
	private final Set<UUID> notifying = ConcurrentHashMap.newKeySet();
	private volatile Link link;
	private boolean inRange = true;

	/** Switches the phone's Bluetooth on and puts the ball in range of it. */
	public Ball() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName("iBall");
		shadowOf(device).setGattConnectionInterceptor(this);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));

		BluetoothGattService main = service(SERVICE_UUID);
		data = characteristic(main, CHAR_NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		command = characteristic(main, CHAR_WRITE_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		BluetoothGattService info = service(SERVICE_DEVICE_INFO_UUID);
		characteristic(info, CHAR_HARDWARE_VERSION_UUID, BluetoothGattCharacteristic.PROPERTY_READ);
		characteristic(info, CHAR_SOFTWARE_VERSION_UUID, BluetoothGattCharacteristic.PROPERTY_READ);
		characteristic(info, CHAR_MODEL_NUMBER_UUID, BluetoothGattCharacteristic.PROPERTY_READ);
		BluetoothGattService oad = service(SERVICE_UPGRADE_UUID);
		control = characteristic(oad, CHAR_UPGRADE_CONTROL_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		characteristic(oad, CHAR_UPGRADE_DATA_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
	}

	/** Sends one pressure sample (a notification, if the app enabled them). */
	public void pressure(int value) {
		notify(data, new byte[]{DATA_PRESSURE, (byte) value, (byte) (value >> 8)});
	}

	/** Sets the battery level and reports it, as the ball does on its own when it changes. */
	public void battery(int percent) {
		battery = percent;
		notify(command, new byte[]{DATA_BATTERY, (byte) percent});
	}

	/** Link loss. With comeBack false the ball leaves range and answers no connection after it. */
	public void dropLink(boolean comeBack) {
		inRange = comeBack;
		Link l = link;
		if (l != null) {
			shadowOf(l.gatt).notifyDisconnection(ADDRESS);
		}
	}

	public boolean isConnected() {
		Link l = link;
		return l != null && shadowOf(l.gatt).isConnected();
	}

	@Override
	public void onNewGattConnection(BluetoothGatt gatt) {
		getCharacteristic(CHAR_HARDWARE_VERSION_UUID).setValue(nulTerminated(hardwareRevision));
		getCharacteristic(CHAR_SOFTWARE_VERSION_UUID).setValue(nulTerminated(softwareRevision));
		getCharacteristic(CHAR_MODEL_NUMBER_UUID).setValue(nulTerminated(modelNumber));
		for (BluetoothGattService service : services) {
			shadowOf(gatt).addDiscoverableService(service);
		}
		for (BluetoothGattCharacteristic c : new BluetoothGattCharacteristic[]{data, command, control}) {
			shadowOf(gatt).allowCharacteristicNotification(c);
		}
		notifying.clear();
		link = new Link(gatt, shadowOf(gatt).getGattCallback());
		shadowOf(gatt).setGattCallback(link);
		if (inRange) {
			shadowOf(gatt).notifyConnection(ADDRESS);
		}
	}

	/** A write the app made to the ball. */
	private void received(UUID uuid, byte[] v) {
		if (uuid.equals(CHAR_WRITE_UUID) && v.length > 0) {
			commands.add(v);
			if (v[0] == CMD_MODE && v.length == 2) {
				mode = v[1];
			} else if (v[0] == CMD_VIBRATE && v.length == 5) {
				vibrationMs = (v[1] & 0xff) | (v[2] & 0xff) << 8;
				vibrationLevel = (short) ((v[3] & 0xff) | (v[4] & 0xff) << 8);
			} else if (v[0] == CMD_BATTERY) {
				battery(battery);
			}
		} else if (uuid.equals(CHAR_UPGRADE_CONTROL_UUID)) {
			if (v.length == 1 && v[0] == 1) {
				// Image identify: bit 0 of the first word names the running slot.
				notify(control, new byte[]{(byte) (runningImage == 'B' ? 1 : 0), 0, 0, 0});
			} else if (v.length == 12) {
				imageHeader = v;
				image.reset();
			}
		} else if (uuid.equals(CHAR_UPGRADE_DATA_UUID) && v.length > 2) {
			int block = (v[0] & 0xff) | (v[1] & 0xff) << 8;
			if (block * (v.length - 2) == image.size()) {
				image.write(v, 2, v.length - 2);
			}
		}
	}

	private void notify(final BluetoothGattCharacteristic c, final byte[] value) {
		radio.post(new Runnable() {
			@Override
			public void run() {
				Link l = link;
				if (l != null && shadowOf(l.gatt).isConnected() && notifying.contains(c.getUuid())) {
					c.setValue(value);
					l.app.onCharacteristicChanged(l.gatt, c);
				}
			}
		});
	}

	private BluetoothGattService service(UUID uuid) {
		BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		services.add(service);
		return service;
	}

	private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CLIENT_CONFIG_UUID),
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		service.addCharacteristic(c);
		return c;
	}

	private BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		for (BluetoothGattService service : services) {
			if (service.getCharacteristic(uuid) != null) {
				return service.getCharacteristic(uuid);
			}
		}
		return null;
	}

	private static byte[] nulTerminated(String s) {
		return Arrays.copyOf(s.getBytes(), s.getBytes().length + 1);
	}

	/** Sits between the shadow GATT and the app's callback: sees the app's writes, delays link events. */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;

		Link(BluetoothGatt gatt, BluetoothGattCallback app) {
			this.gatt = gatt;
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
			radio.post(new Runnable() {
				@Override
				public void run() {
					app.onConnectionStateChange(g, status, newState);
				}
			});
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] value = c.getValue().clone();
			app.onCharacteristicWrite(g, c, status);
			received(c.getUuid(), value);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorRead(g, d, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				notifying.add(d.getCharacteristic().getUuid());
			} else {
				notifying.remove(d.getCharacteristic().getUuid());
			}
			app.onDescriptorWrite(g, d, status);
		}
	}
}

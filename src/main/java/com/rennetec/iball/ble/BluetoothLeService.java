/*
 * Runs as a bound service that holds one GATT connection to the ball at a time. A client binds,
 * calls initialize, then connect. The state fields and the package-private methods (onConnected,
 * initCharacteristics, resetConnection, processCharacteristic) are open to LeGattCallback and
 * LeServiceHandler, which receive this service. Commands go out through writeCommand only while
 * connectionState is STATE_CONNECTED and the command characteristic was found, and each reading or
 * reply leaves as a broadcast intent. A daemon Timer polls the battery while
 * startBatteryTask(true) is in force, and unbinding closes the link.
 */
package com.rennetec.iball.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.utils.LogUtil;

import java.util.Timer;
import java.util.UUID;

/**
 * Owns the GATT link to the ball. LeGattCallback drives the connection sequence; this class picks
 * the main service's characteristics, writes the commands and turns the ball's notifications into
 * the app's broadcasts (int extra EXTRA_DATA).
 * <p>
 * Main service (chosen here, the ball speaks the same): notify characteristic FFF1 carries
 * [A1 pLo pHi] pressure; the command characteristic FFF2 takes [01 mode], [02 msLo msHi iLo iHi]
 * vibrate, [03] battery query, and notifies the reply [A2 percent].
 */
public class BluetoothLeService extends Service {

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    public static final byte CMD_MODE = 0x01;
    public static final byte CMD_VIBRATE = 0x02;
    public static final byte CMD_BATTERY = 0x03;
    public static final byte DATA_PRESSURE = (byte) 0xA1;
    public static final byte DATA_BATTERY = (byte) 0xA2;

    /**
     * Receivers filter on these exact strings; pressure and battery intents carry an int under
     * EXTRA_DATA, while broadcastCharacteristic puts the raw byte array under the same key.
     */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_PAIR_SUCCESS = "com.example.bluetooth.le.ACTION_PAIR_SUCCESS";
    public static final String ACTION_PRESS_CHANGED = "com.example.bluetooth.le.ACTION_PRESS_CHANGED";
    public static final String ACTION_POWER_CHANGED = "com.example.bluetooth.le.ACTION_POWER_CHANGED";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private static final long BATTERY_PERIOD_MS = 30000;

    /**
     * Set to CONNECTING by connect and to DISCONNECTED by close and resetConnection; writeCommand
     * sends only when it equals STATE_CONNECTED.
     */
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    String deviceAddress;
    final Handler handler = new LeServiceHandler(this);
    BluetoothGatt bluetoothGatt;
    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattCharacteristic writeCharacteristic;

    private BluetoothAdapter bluetoothAdapter;
    private Timer batteryTimer;
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Android calls onUnbind once no client is bound, so the GATT client is released at that
        // point.
        close();
        return super.onUnbind(intent);
    }

    /**
     * False when the device has no Bluetooth adapter.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * Starts a connection; the result arrives through LeGattCallback. False for a null or malformed
     * address, or before initialize().
     */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            LogUtil.info("BluetoothLeService", "connect() refused, address=" + address);
            return false;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // An earlier GATT object is closed before a new one is made, so the service holds one
        // connection at a time.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        // With the characteristics cleared, writes and notification changes do nothing until the
        // new link's service is looked up.
        notifyCharacteristic = null;
        writeCharacteristic = null;
        deviceAddress = address;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        // autoConnect false asks for a direct connection now rather than waiting for the device to
        // appear.
        bluetoothGatt = device.connectGatt(this, false, new LeGattCallback(this));
        return bluetoothGatt != null;
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            // The GATT object is kept after disconnect, so a later connect or close can still
            // release it.
            bluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (bluetoothGatt != null) {
            // A closed BluetoothGatt cannot be reused, so the reference is dropped.
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * Drops a link whose characteristics were not found; the disconnect callback that follows
     * reports it.
     */
    void resetConnection() {
        notifyCharacteristic = null;
        writeCharacteristic = null;
        // The state changes before disconnect, so writeCommand refuses at once rather than after
        // the callback.
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        disconnect();
    }

    void initCharacteristics() {
        // Any missing piece leaves the matching characteristic null; the command and notification
        // methods then return without effect.
        BluetoothGattService service = bluetoothGatt == null ? null : bluetoothGatt.getService(SERVICE_UUID);
        notifyCharacteristic = service == null ? null : service.getCharacteristic(CHAR_NOTIFY_UUID);
        writeCharacteristic = service == null ? null : service.getCharacteristic(CHAR_WRITE_UUID);
    }

    /**
     * A user disconnect clears AppConfig's InitiativeOff; a new connection sets it again, so link
     * losses are reconnected.
     */
    void onConnected() {
        AppConfig.getInstance().setInitiativeOff(true);
        broadcastAction(ACTION_GATT_CONNECTED);
        broadcastAction(ACTION_PAIR_SUCCESS);
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    /**
     * A BluetoothProfile state: 2 (STATE_CONNECTED) once the characteristics are set up.
     */
    public int getConnectionState() {
        return connectionState;
    }

    /**
     * 1 = normal pressure streaming, 3 = short vibration cue.
     */
    public void setMode(int mode) {
        writeCommand(new byte[]{CMD_MODE, (byte) mode});
    }

    /**
     * intensity 0..490 (strength 10..49 times a pattern step).
     */
    public void sendVibrationData(int durationMs, int intensity) {
        // Both values go out little-endian and only their low 16 bits are sent: 300 ms at
        // intensity 490 gives 02 2C 01 EA 01.
        writeCommand(new byte[]{CMD_VIBRATE, (byte) durationMs, (byte) (durationMs >> 8),
                (byte) intensity, (byte) (intensity >> 8)});
    }

    /**
     * The ball answers with a battery notification (ACTION_POWER_CHANGED).
     */
    public void readBattery() {
        writeCommand(new byte[]{CMD_BATTERY});
    }

    /**
     * Synchronized, so callers on different threads, such as a battery poll and a user command,
     * cannot interleave one command's setValue with another command's write.
     */
    private synchronized boolean writeCommand(byte[] command) {
        if (bluetoothGatt == null || writeCharacteristic == null
                || connectionState != BluetoothProfile.STATE_CONNECTED) {
            return false;
        }
        writeCharacteristic.setValue(command);
        return bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * Pressure notifications on or off (off while the firmware is upgraded).
     */
    public void enableNotifications(boolean enable) {
        setCharacteristicNotification(notifyCharacteristic, enable);
    }

    /**
     * Notifications of the command characteristic, which carry the replies.
     */
    void enableControlNotifications(boolean enable) {
        setCharacteristicNotification(writeCharacteristic, enable);
    }

    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (bluetoothGatt == null || characteristic == null) {
            return;
        }
        // Enabling only on the phone is not enough: the ball sends notifications once its client
        // configuration descriptor is written, which the next lines do when that descriptor
        // exists.
        bluetoothGatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString(BluetoothUpgrader.CLIENT_CONFIG_UUID));
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Reads the battery now and then every 30 s while on.
     */
    public synchronized void startBatteryTask(boolean start) {
        // Any running timer is cancelled first, so repeated calls never leave two timers polling.
        if (batteryTimer != null) {
            batteryTimer.cancel();
            batteryTimer = null;
        }
        if (start) {
            // A daemon timer thread does not keep the process alive on its own.
            batteryTimer = new Timer(true);
            batteryTimer.schedule(new PeriodicTimerTask(this), 0, BATTERY_PERIOD_MS);
        }
    }

    void onTimerTick() {
        // Each tick only starts a new MessageThread; the battery query itself is written in
        // onHandlerTick.
        new MessageThread(this).start();
    }

    void onHandlerTick() {
        // Does nothing while disconnected, since writeCommand refuses then.
        readBattery();
    }

    void processCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        // Frames shorter than two bytes, or from other characteristics, are dropped; a pressure
        // frame also needs a third byte.
        if (data == null || data.length < 2 || !(CHAR_NOTIFY_UUID.equals(characteristic.getUuid())
                || CHAR_WRITE_UUID.equals(characteristic.getUuid()))) {
            return;
        }
        if (data[0] == DATA_PRESSURE && data.length >= 3) {
            // Unsigned little-endian: A1 10 02 gives 0x0210 = 528; the masks stop a byte such as
            // 0x90 from reading as -112.
            broadcastValue(ACTION_PRESS_CHANGED, (data[1] & 0xff) | (data[2] & 0xff) << 8);
        } else if (data[0] == DATA_BATTERY) {
            // A2 5A gives 90, broadcast as the battery percent.
            broadcastValue(ACTION_POWER_CHANGED, data[1] & 0xff);
        }
    }

    void broadcastAction(String action) {
        sendBroadcast(new Intent(action));
    }

    void broadcastCharacteristic(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, characteristic.getValue());
        sendBroadcast(intent);
    }

    private void broadcastValue(String action, int value) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, value);
        sendBroadcast(intent);
    }
}

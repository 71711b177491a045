/*
 * Legacy BLE scan callback. It posts each found device to the UI thread, where
 * LeScanDeviceRunnable adds it to the activity's list; rssi and the scan record are ignored.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    final ConnectDiloagActivity activity;

    LeScanCallbackImpl(ConnectDiloagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.activity.runOnUiThread(new LeScanDeviceRunnable(this, device));
    }
}

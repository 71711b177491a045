/*
 * ScanCallback for the newer BLE scanner API. For each result it logs the device address and posts
 * the device to the UI thread through ScanDeviceRunnable.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.rennetec.iball.utils.LogUtil;

class ScanResultCallback extends ScanCallback {
    final ConnectDiloagActivity activity;

    ScanResultCallback(ConnectDiloagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        BluetoothDevice device = result.getDevice();
        LogUtil.info("ConnectDialogActivity", "dario....scanCallback 扫描到附近蓝牙设备 addr=" + device.getAddress());
        // Only the BluetoothDevice is passed on; the result's signal strength and record are
        // dropped.
        this.activity.runOnUiThread(new ScanDeviceRunnable(this, device));
    }
}

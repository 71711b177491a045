/*
 * Receives device information from BluetoothUpgrader and reposts it to MainActivity's UI thread,
 * wrapped in a MainBleResultRunnable, so the upgrade check runs on the main thread.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ble.BluetoothUpgrader;

class MainBleCallback implements BluetoothUpgrader.DeviceInfoListener {
    final MainActivity activity;

    MainBleCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onDeviceInfo(BluetoothUpgrader.DeviceInfo deviceInfo) {
        this.activity.runOnUiThread(new MainBleResultRunnable(this, deviceInfo));
    }
}

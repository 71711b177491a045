/*
 * Runs on the UI thread and passes the device name, software and hardware versions and model
 * number to a new HardwareVersionChecker in MODE_PROMPT, then calls checkUpgrade.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.utils.HardwareVersionChecker;

class MainBleResultRunnable implements Runnable {
    final MainBleCallback callback;
    final BluetoothUpgrader.DeviceInfo info;

    MainBleResultRunnable(MainBleCallback mainBleCallback, BluetoothUpgrader.DeviceInfo deviceInfo) {
        this.callback = mainBleCallback;
        this.info = deviceInfo;
    }

    @Override
    public void run() {
        // A null device info skips the upgrade check completely.
        if (this.info != null) {
            new HardwareVersionChecker(this.callback.activity, this.info.getDevName(), this.info.getSoftwareVer(), this.info.getHardwareVer(), this.info.getModelNum(), HardwareVersionChecker.MODE_PROMPT).checkUpgrade();
        }
    }
}

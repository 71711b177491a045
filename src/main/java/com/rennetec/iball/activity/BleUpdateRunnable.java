/*
 * Runnable that calls prepareUpgrade on the shared BluetoothUpgrader instance; the stored activity
 * is not used by run.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ble.BluetoothUpgrader;

class BleUpdateRunnable implements Runnable {
    final HardwareUpActivity activity;

    BleUpdateRunnable(HardwareUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BluetoothUpgrader.getInstance().prepareUpgrade();
    }
}

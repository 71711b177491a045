/*
 * Passes BluetoothUpgrader callbacks to HardwareUpActivity. Progress and success are posted with
 * runOnUiThread, so the progress bar, the text and onUpgradeSuccess update views only on the UI
 * thread.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.utils.LogUtil;

class BleUpdateCallback implements BluetoothUpgrader.UpgradeCallback {
    final HardwareUpActivity activity;

    BleUpdateCallback(HardwareUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        LogUtil.info("HardwareUpActivity", "\nbluetoothUpdateProgress( " + progress + " )......");
        this.activity.runOnUiThread(new ProgressUpdateRunnable(this, progress));
    }

    @Override
    public void onUpgradeSuccess() {
        LogUtil.info("HardwareUpActivity", "\nbluetoothUpdateSucc()......");
        this.activity.runOnUiThread(new UpdateSuccessRunnable(this));
    }

    @Override
    public void onUpgradeFailure() {
        // Failure is only logged; the activity is not told.
        LogUtil.info("HardwareUpActivity", "\nbluetoothUpdateFail()......");
    }
}

/*
 * When run, this ends the activity's device scan by calling stopScan, which works for either scan
 * API.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.utils.LogUtil;

class ScanTimeoutRunnable implements Runnable {
    final ConnectDiloagActivity activity;

    ScanTimeoutRunnable(ConnectDiloagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtil.info("ConnectDialogActivity", "dario...10秒后停止扫描");
        this.activity.stopScan();
    }
}

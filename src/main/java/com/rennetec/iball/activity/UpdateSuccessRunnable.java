/*
 * Runs on the UI thread and calls the activity's onUpgradeSuccess.
 */
package com.rennetec.iball.activity;

class UpdateSuccessRunnable implements Runnable {
    final BleUpdateCallback callback;

    UpdateSuccessRunnable(BleUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.onUpgradeSuccess();
    }
}

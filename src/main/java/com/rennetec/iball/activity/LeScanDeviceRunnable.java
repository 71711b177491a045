/*
 * Runs on the UI thread for each device from the legacy scan. It adds the device to the adapter
 * and refreshes the list. On the first device of a scan it switches the title and calls
 * onDeviceListShown.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothDevice;

import com.rennetec.iball.R;

class LeScanDeviceRunnable implements Runnable {
    final LeScanCallbackImpl listener;
    final BluetoothDevice device;

    LeScanDeviceRunnable(LeScanCallbackImpl listener, BluetoothDevice device) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    public void run() {
        // The adapter and flags are touched here rather than in the scan callback because
        // runOnUiThread posted this runnable.
        this.listener.activity.deviceAdapter.addDevice(this.device);
        this.listener.activity.deviceAdapter.notifyDataSetChanged();
        // deviceFound is set on the first hit, so the title change and onDeviceListShown run only
        // once per scan.
        if(!this.listener.activity.deviceFound && this.listener.activity.deviceAdapter.getCount() > 0) {
            this.listener.activity.titleView.setText(this.listener.activity.getString(R.string.find_ball));
            this.listener.activity.onDeviceListShown();
            this.listener.activity.deviceFound = true;
        }

        this.listener.activity.deviceAdapter.notifyDataSetChanged();
    }
}

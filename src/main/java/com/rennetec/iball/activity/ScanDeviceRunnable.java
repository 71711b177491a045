/*
 * Runs on the UI thread for each device from the newer ScanCallback API. It adds the device to the
 * adapter and refreshes the list. On the first device it updates the title and calls
 * onDeviceListShown.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothDevice;

import com.rennetec.iball.R;

class ScanDeviceRunnable implements Runnable {
    final ScanResultCallback listener;
    final BluetoothDevice device;

    ScanDeviceRunnable(ScanResultCallback listener, BluetoothDevice device) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    public void run() {
        // The same device list and deviceFound flag are shared with LeScanDeviceRunnable.
        this.listener.activity.deviceAdapter.addDevice(this.device);
        this.listener.activity.deviceAdapter.notifyDataSetChanged();
        // deviceFound flips on the first device, so the title and onDeviceListShown are applied
        // once, not per result.
        if(!this.listener.activity.deviceFound && this.listener.activity.deviceAdapter.getCount() > 0) {
            this.listener.activity.titleView.setText(this.listener.activity.getString(R.string.find_ball));
            this.listener.activity.onDeviceListShown();
            this.listener.activity.deviceFound = true;
        }

        this.listener.activity.deviceAdapter.notifyDataSetChanged();
    }
}

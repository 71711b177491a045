/*
 * Handles a tap in the scanned-device list. It stores the tapped device's address in AppConfig,
 * stops any running scan and asks the activity to connect.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.utils.LogUtil2;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final ConnectDiloagActivity activity;

    DeviceItemClickListener(ConnectDiloagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = this.activity.deviceAdapter.getDevice(position);
        // getDevice can return null for a position with no device; then the tap does nothing.
        if(device != null) {
            AppConfig.getInstance().setIballAddress(device.getAddress());
            LogUtil2.verbose("ConnectDialogActivity", "点击蓝牙配对");
            // The running scan is stopped the way it was started (stopScan picks the API).
            if(this.activity.scanning) {
                this.activity.stopScan();
            }

            this.activity.connectToDevice();
        }

    }
}

/*
 * Runs 3 seconds after LeGattCallback starts a reconnect. If the service is still not connected,
 * it stops retrying by clearing the stored address, setting the AppConfig flag to false and
 * broadcasting ACTION_GATT_DISCONNECTED.
 */
package com.rennetec.iball.ble;

import android.bluetooth.BluetoothProfile;

import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.utils.LogUtil;

class ReconnectTimeoutTask implements Runnable {

    final LeGattCallback gattCallback;

    ReconnectTimeoutTask(LeGattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    @Override
    public void run() {
        // If discovery finished within the delay, connectionState is STATE_CONNECTED and the task
        // does nothing.
        if (gattCallback.service.connectionState != BluetoothProfile.STATE_CONNECTED) {
            gattCallback.service.deviceAddress = null;
            AppConfig.getInstance().setInitiativeOff(false);
            gattCallback.service.broadcastAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            LogUtil.info("", "morgan...BluetoothLeService....onConnectionStateChange()....蓝牙重连3秒后还没有连接上,发广播通知蓝牙连接断开");
        }
    }
}

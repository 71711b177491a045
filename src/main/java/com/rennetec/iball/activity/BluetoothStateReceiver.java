/*
 * Broadcast receiver for ConnectDiloagActivity. When the pair-success action arrives, it stops
 * scanning and then calls scheduleTask, in that order. Every other action is only logged.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennetec.iball.utils.LogUtil;

class BluetoothStateReceiver extends BroadcastReceiver {
    final ConnectDiloagActivity activity;

    BluetoothStateReceiver(ConnectDiloagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info("ConnectDialogActivity", "nelodario.......连接蓝牙的类接受到蓝牙广播....... action = " + intent.getAction());
        // A switch on a String throws NullPointerException if the intent carries no action.
        switch(intent.getAction()) {
            case "com.example.bluetooth.le.ACTION_PAIR_SUCCESS":
                LogUtil.info("ConnectDialogActivity", "dario....收到蓝牙连接成功的广播");
                this.activity.stopScan();
                this.activity.scheduleTask();
        }

    }
}

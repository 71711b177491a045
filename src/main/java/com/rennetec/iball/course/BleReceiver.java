/*
 * Turns the Bluetooth broadcasts that AthleticsFragment registers for into updates of that
 * fragment's power button and battery bar, calling its package-private methods and fields
 * directly.
 */
package com.rennetec.iball.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.LogUtil2;

class BleReceiver extends BroadcastReceiver {
    final AthleticsFragment owner;

    BleReceiver(AthleticsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info("mira", "AthleticsFragment...... BroadcastReceiver ...... Intent...... Action = " + intent.getAction());
        // Actions not listed here reach default and change nothing.
        switch (intent.getAction()) {
            case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                LogUtil.info("", "tobin..AthleticsFragment...竞技...收到蓝牙断开连接的广播");
                owner.showBleDisconnected();
                break;
            case "com.example.bluetooth.le.ACTION_PAIR_SUCCESS":
                LogUtil.info("", "tobin..AthleticsFragment...竞技...收到蓝牙连接成功的广播");
                owner.showBleConnected();
                break;
            case "com.example.bluetooth.le.ACTION_POWER_CHANGED":
                LogUtil2.verbose("PaiHangActivity", "iball电联发生变化" + intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 24));
                // The logged value defaults to 24 and the applied one to 0, so a missing extra
                // passes 0 to clampBatteryLevel before the bar is set.
                owner.batteryBar.setProgress(owner.clampBatteryLevel(intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0)));
                break;
            default:
                break;
        }
    }
}

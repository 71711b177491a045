/*
 * Turns three Bluetooth broadcasts into updates on CourseFragment2. Pair success shows the
 * connected state, and a GATT disconnect runs showDisconnectedState, which also stops any
 * vibration mode. A power change sets the battery bar from the EXTRA_DATA integer after it passes
 * through clampBatteryLevel.
 */
package com.rennetec.iball.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.LogUtil2;

class CourseReceiver extends BroadcastReceiver {
    final CourseFragment2 fragment;

    CourseReceiver(CourseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fragment registers only these three actions, so the default branch handles any other
        // action by doing nothing.
        switch (intent.getAction()) {
            case "com.example.bluetooth.le.ACTION_PAIR_SUCCESS":
                LogUtil.info("", "lena..CourseFragment...私教...收到蓝牙连接成功的广播");
                // 蓝牙配对成功
                fragment.showConnectedState();
                break;
            case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                LogUtil.info("", "lena..CourseFragment...私教...收到蓝牙断开连接的广播");
                fragment.showDisconnectedState();
                break;
            case "com.example.bluetooth.le.ACTION_POWER_CHANGED":
                LogUtil2.verbose(CourseFragment2.TAG, "lena...iball电联发生变化" + intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0));
                // A missing extra reads as 0, which clampBatteryLevel shows as 15.
                fragment.batteryBar.setProgress(fragment.clampBatteryLevel(intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0)));
                break;
            default:
                break;
        }

    }
}

/*
 * Routes three Bluetooth broadcasts to the CourseFragment it was built with. Pair success calls
 * showPowerOn, and a GATT disconnect calls showPowerOff, which also resets every massage mode. A
 * power change passes the EXTRA_DATA int (0 when absent) through clampBatteryLevel into the
 * battery bar. Any other action falls through the switch without effect.
 */
package com.rennetec.iball.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.LogUtil2;

class BleStateReceiver extends BroadcastReceiver {

	final CourseFragment courseFragment;

	BleStateReceiver(CourseFragment courseFragment) {

		this.courseFragment = courseFragment;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getAction()) {
			case "com.example.bluetooth.le.ACTION_PAIR_SUCCESS":
				LogUtil.info("",
						"alex..CourseFragment...私教...收到蓝牙连接成功的广播");
				courseFragment.showPowerOn();
				break;
			case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
				LogUtil.info("",
						"alex..CourseFragment...私教...收到蓝牙断开连接的广播");
				courseFragment.showPowerOff();
				break;
			case "com.example.bluetooth.le.ACTION_POWER_CHANGED": {
				LogUtil2.verbose(
						CourseFragment.TAG,
						"alex...iball电联发生变化"
								+ intent.getIntExtra(
								"com.example.bluetooth.le.EXTRA_DATA", 0));
				courseFragment.batteryPb
						.setProgress(courseFragment.clampBatteryLevel(intent
								.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0)));
				break;
			}
		}
	}
}

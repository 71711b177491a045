/*
 * Broadcast receiver for CatFlyActivity that passes Bluetooth LE events to native code through
 * JniHelper. A disconnect reports connectState(false), and each pressure change passes the
 * EXTRA_DATA integer to pressureInput. The finish action closes the activity, and service
 * discovery is only logged.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rennetec.iball.jni.JniHelper;

class GattEventReceiver extends BroadcastReceiver {
	CatFlyActivity activity;

	GattEventReceiver(CatFlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Each action is compared as constant.equals(action), so an intent with no action matches
		// no branch instead of throwing.
		if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
		} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
				.equals(action)) {
			Log.e(CatFlyActivity.logTag, ".................... gatt断开了..............................");
			JniHelper.connectState(false);
		} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
				.equals(action)) {
			Log.e(CatFlyActivity.logTag, ".................... 发现服务了..............................");
		} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
		} else if ("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action)) {
			// A pressure broadcast without the extra reads as 0 and is still passed on.
			int pressValue = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA",
					0);
			JniHelper.pressureInput(pressValue);
		} else if ("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action)) {
			int powerValue = intent.getIntExtra(
					"com.example.bluetooth.le.EXTRA_DATA", 0);
		} else if ("com.chunshuitang.iball.ACTION_FINISH_FISH_ACTIVITY"
				.equals(action)) {
			activity.finish();
		}

	}
}

/*
 * Forwards Bluetooth broadcasts to the native layer for WeightLiftingActivity. A disconnect
 * reports connectState(false), each pressure value goes to JniHelper.pressureInput, and the finish
 * action closes the activity. The connect, discovery, data and power actions are received but do
 * nothing.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennetec.iball.jni.JniHelper;

//蓝牙连接状态变更
class WeightLiftingBleReceiver extends BroadcastReceiver
{
	final WeightLiftingActivity	activity;

	WeightLiftingBleReceiver(WeightLiftingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action))
		{}
		else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action))
		{
			JniHelper.connectState(false);
		}
		else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action) || "com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action))
		{}
		else if ("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action))
		{
			int dataValue = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
			// A missing EXTRA_DATA reads as 0, so a pressure broadcast without a value still
			// passes 0 to the native side.
			JniHelper.pressureInput(dataValue);
		}
		else if ("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action))
		{}
		else if ("com.chunshuitang.iball.ACTION_FINISH_FISH_ACTIVITY".equals(action))
		{
			activity.finish();
		}
	}
}

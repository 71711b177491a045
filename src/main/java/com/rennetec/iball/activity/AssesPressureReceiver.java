/*
 * Broadcast receiver for AssesActivity. While the static isMeasuring flag is set, it shows each
 * pressure sample and appends it with a timestamp to pressureList, which the phase logic reads for
 * scores.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennetec.iball.entity.PressureInfo;

//握力广播接收器
class AssesPressureReceiver extends BroadcastReceiver
{
	final AssesActivity	activity;

	AssesPressureReceiver(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		switch (action)
		{
			case "com.example.bluetooth.le.ACTION_PRESS_CHANGED":
				int dataValue = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
				long time = System.currentTimeMillis();
				// Samples that arrive while isMeasuring is false are dropped and never reach
				// pressureList or the display.
				if (AssesActivity.isMeasuring)
				{
					double currentTime = System.currentTimeMillis();
					activity.displayPressureData(dataValue);
					PressureInfo pressureInfo = new PressureInfo();
					pressureInfo.setPressureValue(dataValue);
					pressureInfo.setTime(time);
					activity.pressureList.add(pressureInfo);
				}
				break;
			case "com.example.bluetooth.le.ACTION_POWER_CHANGED":
				int i = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
				break;
		}
	}
}

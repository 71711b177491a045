/*
 * Receives device info from BluetoothUpgrader and leaves all handling to a BluetoothInitRunnable
 * posted on SettingActivity's UI thread.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ble.BluetoothUpgrader;

//蓝牙设备信息监听器
class BluetoothStateListener implements BluetoothUpgrader.DeviceInfoListener
{
	final SettingActivity	activity;

	BluetoothStateListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDeviceInfo(BluetoothUpgrader.DeviceInfo deviceInfo)
	{
		activity.runOnUiThread(new BluetoothInitRunnable(this, deviceInfo));
	}
}

/*
 * Runs on the UI thread with the device info reported for SettingActivity and decides the next
 * step. When the name, software version, hardware version and model number are all non-empty, it
 * runs a HardwareVersionChecker upgrade check. Otherwise it enables pressure notifications and
 * starts the battery task instead.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.utils.HardwareVersionChecker;
import com.rennetec.iball.utils.LogUtil;

//初始化确认线程
class BluetoothInitRunnable implements Runnable
{
	final BluetoothStateListener		owner;
	final BluetoothUpgrader.DeviceInfo	deviceInfo;

	BluetoothInitRunnable(BluetoothStateListener owner, BluetoothUpgrader.DeviceInfo deviceInfo)
	{
		this.owner = owner;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void run()
	{
		boolean isEmpty = true;
		// A single null or empty field keeps isEmpty true; for example, a known name and versions
		// with a blank model number still skip the upgrade check.
		if (deviceInfo.getDevName() != null && !deviceInfo.getDevName().equals("") && deviceInfo.getSoftwareVer() != null && !deviceInfo.getSoftwareVer().equals("") && deviceInfo.getHardwareVer() != null && !deviceInfo.getHardwareVer().equals("") && deviceInfo.getModelNum() != null && !deviceInfo.getModelNum().equals(""))
		{
			isEmpty = false;
		}
		LogUtil.info("devlog", "SettingActivity......initBluetoothUpdate().....To judge whether the equipment information is empty ......   isEmpty = " + isEmpty);

		if (isEmpty)
		{
			BluetoothUpgrader.getInstance().enablePressureNotify(true);
			BluetoothUpgrader.getInstance().startBatteryTask(true);
		}
		else
		{
			HardwareVersionChecker checker = new HardwareVersionChecker(owner.activity, deviceInfo.getDevName(), deviceInfo.getSoftwareVer(), deviceInfo.getHardwareVer(), deviceInfo.getModelNum(), HardwareVersionChecker.MODE_ACTIVITY);
			checker.checkUpgrade();
		}
	}
}

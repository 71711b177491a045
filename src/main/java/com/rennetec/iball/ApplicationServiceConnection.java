/*
 * Receives the bound Bluetooth service, publishes it in ApplicationManager's static field and in
 * BluetoothUpgrader, and initialises it. If AppConfig reports a personal or competitive exit and a
 * device address is saved, it tries to reconnect to that address on the callback thread, retrying
 * in a tight loop.
 */
package com.rennetec.iball;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.ble.BluetoothLeService;
import com.rennetec.iball.ble.BluetoothUpgrader;

class ApplicationServiceConnection implements ServiceConnection {
	final ApplicationManager application;

	ApplicationServiceConnection(final ApplicationManager application) {
		this.application = application;
	}

	@Override
	public void onServiceConnected(final ComponentName componentName,
			final IBinder service) {
		// Other binder types are ignored and bluetoothService stays unchanged.
		if (service instanceof BluetoothLeService.LocalBinder) {
			ApplicationManager.bluetoothService = ((BluetoothLeService.LocalBinder) service)
					.getService();

			BluetoothUpgrader.getInstance()
					.setBleService(ApplicationManager.bluetoothService);

			// 首先检查蓝牙是否正常
			if (!ApplicationManager.bluetoothService.initialize()) {
				Log.e(ApplicationManager.TAG, "Unable to initialize Bluetooth");
			}

			// 重新连接已保存地址的设备，失败时重试
			try {
				if (AppConfig.getInstance().isPersonalExit()
						|| AppConfig.getInstance().isCompetitiveExit()) {

					String addr = AppConfig.getInstance().getIballAddress();

					if (!"".equals(addr)
							&& ApplicationManager.bluetoothService != null) {
						boolean ret = ApplicationManager.bluetoothService
								.connect(addr);

						int retry = 0;

						// With retry running from 0 to 10, there are up to 11 retries, which makes
						// at most 12 connect calls in total, with no delay between them.
						while (!ret && retry <= 10) {

							ret = ApplicationManager.bluetoothService
									.connect(addr);
							++retry;
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName componentName) {
		// Clears the field so getBluetoothService returns null until the service is bound again.
		ApplicationManager.bluetoothService = null;

	}
}

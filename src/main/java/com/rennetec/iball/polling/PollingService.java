/*
 * An unbound service whose every start asks NetworkController to check for a new version, then
 * stops itself.
 */
package com.rennetec.iball.polling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rennetec.iball.network.control.NetworkController;

/**
 * 闹钟轮询服务: SettingActivity 通过 AlarmUtil 每天启动一次(action
 * "com.example.service.PollingService"), 每次向服务器检查一次新版本, 结果以 CHECK_UPDATE 交给监听者。
 */
public class PollingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NetworkController.getInstance().checkUpdate();
		// stopSelf(startId) stops the service only if no later start came in meanwhile;
		// START_NOT_STICKY means a killed service is not restarted until the next start intent.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Bridges Java and native code. Three native methods push user info, pressure readings and the BLE
 * connection state to the native side. Plain static methods broadcast a pair-success intent,
 * return a constant upload flag, drive device vibration from a pressure value and read the current
 * language index through the Bluetooth service.
 */
package com.rennetec.iball.jni;

import android.content.Intent;
import android.util.Log;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.utils.ContextUtils;

public class JniHelper {

	public static native void toUserInfo4Game(String userId,String nick,String token,String limit);
	
	public static native void pressureInput(int pressure);
	
	public static native void connectState(boolean isBleConnected);
	
	/**
	 * 发送配对成功广播
	 */
	@SuppressWarnings("static-access")
	public static void finishFishActivity() {
		Intent intent = new Intent("com.example.bluetooth.le.ACTION_PAIR_SUCCESS");
		ApplicationManager.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * 上传开关，固定返回 1
	 */
	public static int getUploadFlag() {
		Log.e("", "alex.....jni======.getUploadFlag()=====");
		return 1;
	}
	
	/**
	 * 设备震动
	 */
	@SuppressWarnings("static-access")
	public static void iballShake(int pressure) {
		int freq = 100;
		int level = 100;
		if (pressure > 100) {
			// Integer division, for example: a pressure of 200 adds 200*250/800 = 62, giving 162;
			// a pressure of 800 adds 250, giving 350.
			level +=  pressure * 250 / 800;
		}
		// Pressures of 100 or less keep the level at 100, and higher levels are capped at 0xf0
		// (240), so freq always falls in 100..240.
		if (level <= 0xf0) {
			freq = level;
		} else {
			freq = 0xf0;
		}
		
		ApplicationManager.getBluetoothService().sendVibrationData(500, freq);
	}
	
	public static int getCurrentLanguage() {
		return ContextUtils.getLanguageIndex(ApplicationManager.getBluetoothService());
	}
}

/*
 * Hosts a Cocos2d-x scene backed by the native library cocos2dfish, keeping the screen on and
 * listening for broadcasts only while it is in the foreground. Each new instance is published
 * through a static field on creation. One receiver, built with this activity, handles the
 * Bluetooth LE actions and the finish action listed in createIntentFilter.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FishActivity extends Cocos2dxActivity {

	public static final String ACTION_FINISH_FISH = "com.chunshuitang.iball.ACTION_FINISH_FISH_ACTIVITY";//停止FishActivity
	public static final int FINISH_REQUEST_CODE = 4003;
	
	private static String TAG = "FishActivity";
	
	public static FishActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on every creation, so it refers to the most recently created instance.
		instance = this;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);// 修改声音大小保存
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registration here pairs with unregisterReceiver in onPause. Moving either call to
		// another lifecycle step would make unregister throw IllegalArgumentException, or leave
		// the receiver registered after pause.
		registerReceiver(receiver, createIntentFilter());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is intentionally not saved
	}

	static {
		// Runs once, when the class is first initialized, so the native code is loaded before
		// onCreate and before the Cocos2d-x base class uses it.
		System.loadLibrary("cocos2dfish");
	}
	
	private final BroadcastReceiver receiver = new FishBroadcastReceiver(this);
	
	private static IntentFilter createIntentFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		intentFilter.addAction(ACTION_FINISH_FISH);
		return intentFilter;
	}
}

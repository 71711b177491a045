/*
 * Hosts the weight-lifting game on a Cocos2d-x activity. When the class loads, a static block
 * loads the cocos2dweight native library and creates the shared static handler. onCreate stores
 * the instance in a static field and ties the volume keys to the music stream. While the activity
 * is resumed, the screen stays on and a WeightLiftingBleReceiver gets the Bluetooth and finish
 * actions listed in buildIntentFilter.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WeightLiftingActivity extends Cocos2dxActivity{
	
	private static String LOG_TAG = "WeightActivity";
	public static WeightLiftingActivity instance;
	public static final int REQUEST_CODE = 4003;
	
	static {
		System.loadLibrary("cocos2dweight");
		
		// Assigned at class load, ahead of its declaration below, so the handler exists before any
		// instance is created.
		handler = new WeightLiftingHandler();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registration here is paired with unregistration in onPause, so broadcasts arrive only
		// while the activity is in the foreground.
		registerReceiver(gattReceiver, buildIntentFilter()); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		unregisterReceiver(gattReceiver);
	}
	
	//BLE Handler
	public static Handler handler;
	
	//Broadcast receiver
	
    private static IntentFilter buildIntentFilter() {  
    	 //请求BroadcastReceiver接受下面列出的动作
        final IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");    
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");  
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"); 
        intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
        intentFilter.addAction("com.chunshuitang.iball.ACTION_FINISH_FISH_ACTIVITY");
        return intentFilter;  
    } 
    
	private final BroadcastReceiver gattReceiver = new WeightLiftingBleReceiver(this);
        
}

/*
 * Hosts a Cocos2d-x game screen that runs on the native library loaded at class initialization,
 * and passes Bluetooth LE and finish broadcasts to a GattEventReceiver while the screen is in
 * front. The receiver is registered in onResume and unregistered in onPause. The same pair of
 * callbacks turns keep-screen-on on and off, so the display stays lit only between them.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CatFlyActivity extends Cocos2dxActivity {

    static String logTag = "FlyActivity";
    /**
     * A single receiver instance is reused across every resume and pause, so the object given to
     * unregisterReceiver is the same one that was registered.
     */
    private final BroadcastReceiver receiver = new GattEventReceiver(this);

    static {
        // Runs once when the class is loaded, before any instance exists, so the native code is
        // present by the time the Cocos2dxActivity startup runs.
        System.loadLibrary("cocos2dfly");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys change the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getWindow().addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        registerReceiver(receiver, makeGattIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.getWindow().clearFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        unregisterReceiver(receiver);
    }

    /**
     * Actions are matched as exact strings, so a sender must broadcast one of these same action
     * names for the receiver to get it.
     */
    private static IntentFilter makeGattIntentFilter() {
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
}

/*
 * Feeds ball broadcasts from the Bluetooth layer into the native game through JniHelper while
 * FishActivity runs. A disconnect reports a false connection state. Pressure changes are forwarded
 * as an int. The finish action closes the activity. The other listed actions, including the
 * connected action, cause no action here.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennetec.iball.jni.JniHelper;

class FishBroadcastReceiver extends BroadcastReceiver {
    final FishActivity activity;

    FishBroadcastReceiver(FishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            ;
        } else if("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            // Only the disconnected state is pushed to the native side; the connected action does
            // not report true.
            JniHelper.connectState(false);
        } else if("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            ;
        } else if("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            ;
        } else if("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action)) {
            // When the extra is missing, the default of 0 is forwarded as the pressure.
            int pressure = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
            JniHelper.pressureInput(pressure);
        } else if("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action)) {
            int power = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
        } else if("com.chunshuitang.iball.ACTION_FINISH_FISH_ACTIVITY".equals(action)) {
            this.activity.finish();
        }

    }
}

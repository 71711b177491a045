/*
 * Receives MassageActivity's GATT broadcasts and matches each intent's action against the names in
 * createFilter. Only a disconnect acts on the activity: it stops the light animation, then clears
 * the modes and cancels the vibration tasks. The other actions leave the screen unchanged.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MassageReceiver extends BroadcastReceiver {

    final MassageActivity activity;

    MassageReceiver(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            // ignored
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            // A receiver registered without a handler runs onReceive on the main thread, so these
            // view calls happen on the UI thread.
            activity.stopLightAnimation();
            activity.stopModes();
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // ignored
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            // ignored
        } else if ("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action)) {
            intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
        } else if ("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action)) {
            intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
        }
    }

}

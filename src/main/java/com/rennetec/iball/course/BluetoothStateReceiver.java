/*
 * Broadcast receiver that mirrors Bluetooth GATT events on the exercise screen. A connect or
 * disconnect action calls the matching owner method. A power change shows the battery bar and sets
 * its progress from the reported level.
 */
package com.rennetec.iball.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class BluetoothStateReceiver extends BroadcastReceiver {

    final ExerciseFragment owner;

    BluetoothStateReceiver(ExerciseFragment owner) {
        this.owner = owner;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
            case "com.example.bluetooth.le.ACTION_GATT_CONNECTED":
                owner.showBluetoothConnected();
                break;
            case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                owner.showBluetoothOff();
                break;
            case "com.example.bluetooth.le.ACTION_POWER_CHANGED":
                // The bar is made visible only once a power reading arrives.
                if (owner.batteryProgress.getVisibility() != View.VISIBLE) {
                    owner.batteryProgress.setVisibility(View.VISIBLE);
                }
                // When the intent carries no level extra, 24 is passed to calculateProgress
                // instead.
                owner.batteryProgress.setProgress(owner.calculateProgress(intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 24)));
                break;
		}
	}

}

/*
 * Watches ball broadcasts during a hardware upgrade. Low battery readings are counted on the
 * activity so the warning dialog appears once. A disconnect stops the upgrade, shows a toast and
 * closes the screen, unless rechargeNotified is already true. Connection and other actions are
 * only logged.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.utils.LogUtil;

class HardwareUpBroadcastReceiver extends BroadcastReceiver {
    final HardwareUpActivity activity;

    HardwareUpBroadcastReceiver(HardwareUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast toast = null;
        // A switch on a String throws NullPointerException if the intent has no action.
        switch(intent.getAction()) {
            case "com.example.bluetooth.le.ACTION_POWER_CHANGED":
                LogUtil.info("HardwareUpActivity", "\nBluetooth  The discovery service ..............");
                // A missing extra reads as 0, which counts as a low reading.
                int power = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
                LogUtil.info("HardwareUpActivity", "\n.......................... power = " + power);
                // Each reading of 50 or less increments lowPowerCount, but only the first one
                // (lowPowerCount == 1) shows the dialog. Later low readings just count.
                if(power <= 50) {
                    ++this.activity.lowPowerCount;
                    if(this.activity.lowPowerCount == 1) {
                        this.activity.showKwhInspectionDialog();
                    }
                }
            default:
                break;
            // A connect event only logs; it does not reset lowPowerCount or rechargeNotified.
            case "com.example.bluetooth.le.ACTION_GATT_CONNECTED":
                LogUtil.info("HardwareUpActivity", "\n Bluetooth  Connection successful  ..............");
                break;
            case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                LogUtil.info("HardwareUpActivity", "\nBluetooth  Connection break ..............");
                LogUtil.info("HardwareUpActivity", "\n............. 断开蓝牙了3.............");
                // When rechargeNotified is true, a disconnect only logs. When it is false,
                // stopUpdate runs before the toast and finish.
                if(!this.activity.rechargeNotified) {
                    BluetoothUpgrader.getInstance().stopUpdate();
                    String message = this.activity.getString(R.string.upgrade_ble_break_title);
                    toast = Toast.makeText(this.activity, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    this.activity.finish();
                }
        }

    }
}

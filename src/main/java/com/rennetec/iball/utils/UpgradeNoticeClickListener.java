/*
 * Click handler for the upgrade notice built in HardwareVersionChecker.showUpgradeNotice. Index 1
 * of views is the confirm button, which opens HardwareUpActivity with the first stored download
 * record. The close and cancel views instead turn the Bluetooth pressure notification and battery
 * task back on. The dialog is dismissed in both cases.
 */
package com.rennetec.iball.utils;

import android.content.Intent;
import android.view.View;

import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.activity.HardwareUpActivity;
import com.rennetec.iball.view.PromptDialog;

class UpgradeNoticeClickListener implements PromptDialog.OnClickListener {
    final HardwareVersionChecker owner;
    final View[] views;
    final PromptDialog dialog;

    UpgradeNoticeClickListener(HardwareVersionChecker owner, View[] views, PromptDialog dialog) {
        this.owner = owner;
        this.views = views;
        this.dialog = dialog;
    }

    @Override
    public void onClick(int id) {
        if (views[1].getId() == id) {
            Intent intent = new Intent(owner.context, HardwareUpActivity.class);
            // Reads the static list, so this relies on no newer checker having replaced it with an
            // empty one since the notice opened.
            intent.putExtra("info", HardwareVersionChecker.upgradeInfos.get(0));
            owner.context.startActivity(intent);
        } else {
            BluetoothUpgrader.getInstance().enablePressureNotify(true);
            BluetoothUpgrader.getInstance().startBatteryTask(true);
        }
        dialog.dismiss();
    }
}

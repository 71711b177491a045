package com.rennetec.iball.activity;

import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.view.PromptDialog;

class UpgradeCancelListener implements PromptDialog.OnClickListener {
    final HardwareUpActivity activity;
    final PromptDialog dialog;

    UpgradeCancelListener(HardwareUpActivity activity, PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(int which) {
        // Pressure notifications and battery polling restart before leaving, so the ball reports
        // again after the upgrade is cancelled.
        BluetoothUpgrader.getInstance().enablePressureNotify(true);
        BluetoothUpgrader.getInstance().startBatteryTask(true);
        this.dialog.dismiss();
        this.activity.finish();
    }
}

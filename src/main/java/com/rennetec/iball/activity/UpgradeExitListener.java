package com.rennetec.iball.activity;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.view.PromptDialog;

class UpgradeExitListener implements PromptDialog.OnClickListener {
    final HardwareUpActivity activity;
    final PromptDialog dialog;

    UpgradeExitListener(HardwareUpActivity activity, PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(int which) {
        this.dialog.dismiss();
        // Set before disconnect, so the receiver's disconnect branch does not show the break toast
        // or call stopUpdate.
        this.activity.rechargeNotified = true;
        ApplicationManager.getBluetoothService().disconnect();
        this.activity.finish();
    }
}

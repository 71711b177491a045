/*
 * Dialog button handler that finishes MainActivity only when forceUpdate equals 1, the isup value
 * taken from the version check; for any other value it does nothing.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

class MainExitListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainExitListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.forceUpdate == 1) {
            this.activity.finish();
        }
    }
}

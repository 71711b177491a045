/*
 * Opens the system location source settings screen with request code 100, then dismisses the
 * dialog that asked for it. The activity receives code 100 when the user comes back.
 */
package com.rennetec.iball.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class MainLocationSettingsListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    MainLocationSettingsListener(MainActivity mainActivity, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 100);
        this.dialog.dismiss();
    }
}

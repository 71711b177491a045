/*
 * Opens the system location settings screen for result and then dismisses the prompt dialog that
 * asked for it.
 */
package com.rennetec.iball.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class LocationSettingsClickListener implements View.OnClickListener {
    final ConnectDiloagActivity activity;
    final AlertDialog dialog;

    LocationSettingsClickListener(ConnectDiloagActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        // Request code 100 is the value ConnectDiloagActivity receives back in onActivityResult
        // when the user returns.
        this.activity.startActivityForResult(intent, 100);
        this.dialog.dismiss();
    }
}

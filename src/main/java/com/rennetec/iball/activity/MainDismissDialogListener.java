/*
 * Click listener for a view inside an AlertDialog that only dismisses that dialog. It keeps the
 * activity reference but never uses it.
 */
package com.rennetec.iball.activity;

import android.app.AlertDialog;
import android.view.View;

class MainDismissDialogListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    MainDismissDialogListener(MainActivity mainActivity, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}

/*
 * Dialog button handler that first shows the download progress dialog and then starts downloading
 * from the updateUrl stored by the version check.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

class MainDownloadConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDownloadConfirmListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.showDownloadDialog();
        this.activity.downloadApk(this.activity.updateUrl);
    }
}

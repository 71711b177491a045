/*
 * Dialog button handler for AssesActivity that first dismisses the dialog and then calls
 * playStartCue on the activity.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

class AssesDialogConfirmListener implements DialogInterface.OnClickListener {
    final AssesActivity activity;

    AssesDialogConfirmListener(AssesActivity assesActivity) {
        this.activity = assesActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.playStartCue();
    }
}

/*
 * Dialog button listener that closes the clicked dialog, whichever button was pressed, and leaves
 * MyInfoActivity as it is.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final MyInfoActivity activity;

    DismissDialogListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

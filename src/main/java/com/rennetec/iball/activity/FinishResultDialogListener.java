/*
 * Dialog button listener that closes MyInfoActivity with RESULT_OK, whichever button was pressed.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.DialogInterface;

class FinishResultDialogListener implements DialogInterface.OnClickListener {

    final MyInfoActivity activity;

    FinishResultDialogListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // setResult must come before finish, because the result is delivered when the activity
        // finishes.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

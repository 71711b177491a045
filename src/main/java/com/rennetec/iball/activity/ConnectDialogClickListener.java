/*
 * Click handler for the connect dialog's button: it dismisses the dialog first and then finishes
 * ConnectDiloagActivity.
 */
package com.rennetec.iball.activity;

import android.app.AlertDialog;
import android.view.View;

class ConnectDialogClickListener implements View.OnClickListener {
	ConnectDiloagActivity activity;
	AlertDialog dialog;
	ConnectDialogClickListener(ConnectDiloagActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();

		activity.finish();
	}
}

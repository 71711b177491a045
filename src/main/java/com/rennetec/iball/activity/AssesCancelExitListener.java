/*
 * Click handler that clears the activity's exitConfirmed flag, cancels the given dialog, and then
 * finishes AssesActivity, ending the assessment screen.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

//确认退出监听器
class AssesCancelExitListener implements View.OnClickListener
{
	final AssesActivity	owner;
	final Dialog		dialog;

	AssesCancelExitListener(AssesActivity activity, Dialog dialog)
	{
		this.owner = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		owner.exitConfirmed = false;
		dialog.cancel();
		owner.finish();
	}
}

/*
 * Click handler that clears exitConfirmed and cancels the dialog but, unlike the exit variant,
 * leaves AssesActivity running.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

//取消监听器
class AssesCancelListener implements View.OnClickListener
{
	final AssesActivity	owner;
	final Dialog		dialog;

	AssesCancelListener(AssesActivity activity, Dialog dialog)
	{
		this.owner = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		owner.exitConfirmed = false;
		dialog.cancel();
	}
}

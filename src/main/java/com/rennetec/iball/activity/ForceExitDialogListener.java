/*
 * Dialog button handler that finishes SettingActivity only when forceUpdate is 1; any other value
 * leaves the screen open.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

//强制退出
class ForceExitDialogListener implements DialogInterface.OnClickListener
{
	final SettingActivity activity;

	ForceExitDialogListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (activity.forceUpdate == 1)
		{
			activity.finish();
		}
	}
}

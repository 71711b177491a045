/*
 * Cancel click handler that only dismisses the SettingActivity popup and leaves the account as it
 * is.
 */
package com.rennetec.iball.activity;

import android.view.View;

//点击取消
class SettingPopupCancelListener implements View.OnClickListener
{
	final SettingActivity	activity;

	SettingPopupCancelListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.pop.dismiss();
	}
}

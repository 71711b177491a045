/*
 * Upgrade confirm handler that first shows the download progress dialog and then starts
 * downloading the APK from the activity's updateUrl.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

//点击升级确认
class UpdateConfirmListener implements DialogInterface.OnClickListener
{
	final SettingActivity	activity;

	UpdateConfirmListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		activity.showDownloadDialog();
		activity.downloadFile(activity.updateUrl);
	}
}

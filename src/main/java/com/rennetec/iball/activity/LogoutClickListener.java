/*
 * Logout click handler: it closes the popup, blanks the stored token through AppConfig, finishes
 * SettingActivity and then calls dismissPop.
 */
package com.rennetec.iball.activity;

import android.view.View;

import com.rennetec.iball.account.AppConfig;

//点击退出账号
class LogoutClickListener implements View.OnClickListener
{
	final SettingActivity	activity;

	LogoutClickListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.pop.dismiss();
		AppConfig.getInstance().setToken("");
		activity.finish();
		activity.dismissPop();
	}
}

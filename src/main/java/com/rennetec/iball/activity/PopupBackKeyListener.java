/*
 * Key listener that dismisses the settings popup on back and returns false, so the key event still
 * goes on to other handlers.
 */
package com.rennetec.iball.activity;

import android.view.KeyEvent;
import android.view.View;

//返回键监听器
class PopupBackKeyListener implements View.OnKeyListener
{
	final SettingActivity	activity;

	PopupBackKeyListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			activity.pop.dismiss();
		}
		return false;
	}
}

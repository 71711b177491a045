/*
 * When the popup is dismissed, this drops the activity's pop reference and restores full window
 * opacity by setting alpha back to 1.0.
 */
package com.rennetec.iball.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

//退出消失监听器
class SettingPopupDismissListener implements PopupWindow.OnDismissListener
{
	final SettingActivity	activity;

	SettingPopupDismissListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public void onDismiss()
	{
		activity.pop.setOutsideTouchable(true);
		// With pop cleared, later code must not use it until a new popup is assigned.
		activity.pop = null;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().setAttributes(lp);
	}
}

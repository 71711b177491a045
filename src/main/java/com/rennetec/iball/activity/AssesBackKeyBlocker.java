/*
 * Dialog key listener that consumes every key, back included, by always returning true, so no key
 * ever dismisses the dialog.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

//返回键屏蔽器
class AssesBackKeyBlocker implements DialogInterface.OnKeyListener
{
	final AssesActivity	activity;

	AssesBackKeyBlocker(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		return true;
	}
}

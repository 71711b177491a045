/*
 * Handler that finishes the static WeightLiftingActivity.instance when a message's what equals
 * WeightLiftingActivity.REQUEST_CODE, and ignores every other message.
 */
package com.rennetec.iball.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class WeightLiftingHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		Log.i("jnilog", "android HelloCpp handleMessage");
		switch (msg.what)
		{
			//4003：关闭举重界面
			case WeightLiftingActivity.REQUEST_CODE:
				WeightLiftingActivity.instance.finish();
				break;
			default:
				break;
		}
	}
}

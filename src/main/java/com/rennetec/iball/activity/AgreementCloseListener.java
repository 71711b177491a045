/*
 * Click listener that closes the user agreement screen by finishing the UserAgreementActivity it
 * was built with.
 */
package com.rennetec.iball.activity;

import android.view.View;

//用户协议关闭按钮监听
class AgreementCloseListener implements View.OnClickListener
{
	final UserAgreementActivity	activity;

	AgreementCloseListener(UserAgreementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}

/*
 * Handles only confirmation. It opens the system location settings for a result with request code
 * 100, which returns to the ConnectDiloagActivity it was built with.
 */
package com.rennetec.iball.activity;

import android.content.Intent;

import com.rennetec.iball.view.KXLocationDialog;

/**
 * 定位权限被拒绝后的说明对话框: 确定时打开系统定位设置, 返回时(请求码 100)重新扫描
 */
class LocationDialogDelegate implements KXLocationDialog.AlertDialogDelegate {
	final ConnectDiloagActivity activity;

	LocationDialogDelegate(ConnectDiloagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(KXLocationDialog dialog) {
		activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 100);
	}
}

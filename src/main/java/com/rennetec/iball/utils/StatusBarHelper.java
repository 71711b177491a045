/*
 * Wraps one Activity and changes its window flags, either to make the status bar translucent or to
 * paint it a color. The color path only works from Lollipop on, and it clears translucency itself.
 */
package com.rennetec.iball.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具: 半透明状态栏与状态栏颜色
 */
public class StatusBarHelper {
	private final Activity activity;

	public StatusBarHelper(Activity activity) {
		this.activity = activity;
	}

	public void setTranslucentStatus(boolean on) {
		Window win = activity.getWindow();
		if (on) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * @param colorId 颜色资源 id
	 */
	public void setStatusBarColor(int colorId) {
		// Below API 21 this does nothing, and the status bar keeps its current look.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window win = activity.getWindow();
			// 自己绘制状态栏背景时不能再是半透明状态栏
			win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Without this flag the window doesn't draw the system bar background, and the color
			// set next would not show.
			win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			win.setStatusBarColor(activity.getResources().getColor(colorId));
		}
	}
}

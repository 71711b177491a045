/*
 * Shows toasts through one shared Toast, so each message reuses that toast rather than creating
 * another. The first call creates it with that call's Activity and duration. Later calls only
 * change the text, so the duration stays whatever the first call chose.
 */
package com.rennetec.iball.view;

import android.app.Activity;
import android.widget.Toast;

public class CustomToast {

	private static Toast toast;

	public static void showShort(Activity activity, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showShort(Activity activity, int resId) {
		if (toast == null) {
			toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	public static void showLong(Activity activity, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showLong(Activity activity, int resId) {
		if (toast == null) {
			toast = Toast.makeText(activity, resId, Toast.LENGTH_LONG);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	public static void show(Activity activity, CharSequence text,
			int duration) {
		if (toast == null) {
			toast = Toast.makeText(activity, text, duration);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void show(Activity activity, int resId, int duration) {
		if (toast == null) {
			toast = Toast.makeText(activity, resId, duration);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	/**
	 * Cancelling keeps the instance, so the next show reuses it with the duration chosen by the
	 * first call.
	 */
	public static void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}

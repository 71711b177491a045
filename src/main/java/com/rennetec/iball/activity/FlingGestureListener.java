/*
 * Recognises horizontal swipes for BaseActivity's gesture detector and only prints which way they
 * went.
 */
package com.rennetec.iball.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	BaseActivity activity;

	FlingGestureListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Ignore slow or mostly vertical flings
		if (Math.abs(velocityX) < 200.0F) {
			return true;
		}
		if (Math.abs(e2.getRawY() - e1.getRawY()) > 100.0F) {
			return true;
		}
		// A fling counts only if it moves more than 200 px sideways; for example, x going from 100
		// to 350 is left-to-right, while a 150 px move falls through to the superclass.
		if (e2.getRawX() - e1.getRawX() > 200.0F) { // 显示上一个页面：从左往右滑动
			System.out.println("显示上一个页面：从左往右滑动");
			return true;
		} else if (e1.getRawX() - e2.getRawX() > 200.0F) { // 显示下一个页面：从右往左滑动
			System.out.println("显示下一个页面：从右往左滑动");
			return true;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}

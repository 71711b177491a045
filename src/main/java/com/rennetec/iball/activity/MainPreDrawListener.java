/*
 * Before a draw, sets MainActivity's tab bar height to 105/700 of its measured width and publishes
 * that value in ApplicationManager.tabBarHeight for other code.
 */
package com.rennetec.iball.activity;

import android.view.ViewTreeObserver;

import com.rennetec.iball.ApplicationManager;

class MainPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MainActivity activity;

    MainPreDrawListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public boolean onPreDraw() {
        // tabBarMeasured limits this to one run. For example, a width of 1400 gives 1400*105/700 =
        // 210 pixels. Integer division drops any remainder, and returning true lets drawing go
        // ahead.
        if (!this.activity.tabBarMeasured) {
            this.activity.tabGroup.getMeasuredHeight();
            ApplicationManager.tabBarHeight = ((this.activity.tabGroup.getMeasuredWidth() * 105) / 700);
            this.activity.tabGroup.getLayoutParams().height = ApplicationManager.tabBarHeight;
            this.activity.tabBarMeasured = true;
        }
        return true;
    }
}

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
        if (!this.activity.isDownloading) {
            this.activity.tabGroup.getMeasuredHeight();
            ApplicationManager.instanceCount = ((this.activity.tabGroup.getMeasuredWidth() * 105) / 700);
            this.activity.tabGroup.getLayoutParams().height = ApplicationManager.instanceCount;
            this.activity.isDownloading = true;
        }
        return true;
    }
}

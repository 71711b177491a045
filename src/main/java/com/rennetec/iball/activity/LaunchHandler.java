/*
 * Message handler for LaunchActivity: any message, whatever its what code or payload, opens
 * MainActivity and then finishes the launch screen.
 */
package com.rennetec.iball.activity;

import android.os.Handler;
import android.os.Message;

class LaunchHandler extends Handler {
    final LaunchActivity activity;

    LaunchHandler(LaunchActivity launchActivity) {
        super();
        this.activity = launchActivity;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.openActivity(MainActivity.class);
        this.activity.finish();
    }
}

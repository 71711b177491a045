/*
 * When run, clears the competitive-exit flag on the shared AppConfig instance, setting it to false
 * each time this task executes.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.account.AppConfig;

class MainResetFlagRunnable implements Runnable {
    final MainActivity activity;

    MainResetFlagRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        AppConfig.getInstance().setCompetitiveExit(false);
    }
}

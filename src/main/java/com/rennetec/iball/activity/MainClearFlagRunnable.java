/*
 * Runnable that calls AppConfig setPersonalExit(false); the activity reference it holds is not
 * used.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.account.AppConfig;

class MainClearFlagRunnable implements Runnable {
    final MainActivity activity;

    MainClearFlagRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        AppConfig.getInstance().setPersonalExit(false);
    }
}

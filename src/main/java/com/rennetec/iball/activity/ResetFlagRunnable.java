package com.rennetec.iball.activity;

class ResetFlagRunnable implements Runnable {
    final ConnectDiloagActivity activity;
    final boolean flag;

    ResetFlagRunnable(ConnectDiloagActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        // A false flag shows the failure panel; connecting is cleared either way.
        if(!this.flag) {
            this.activity.showFailedPanel();
        }

        this.activity.connecting = false;
    }
}

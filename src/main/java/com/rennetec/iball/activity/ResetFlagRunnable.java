package com.rennetec.iball.activity;

import android.bluetooth.BluetoothProfile;

import com.rennetec.iball.ApplicationManager;

class ResetFlagRunnable implements Runnable {
    final ConnectDiloagActivity activity;
    final boolean flag;

    ResetFlagRunnable(ConnectDiloagActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        // A false flag, or a ball that has not answered by now, shows the failure panel; connecting
        // is cleared either way.
        if(!this.flag || ApplicationManager.getBluetoothService().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            this.activity.showFailedPanel();
        }

        this.activity.connecting = false;
    }
}

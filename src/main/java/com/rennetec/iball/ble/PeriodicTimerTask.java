/*
 * Calls the service's onTimerTick each time the java.util.Timer it is scheduled on fires, on that
 * timer's thread.
 */
package com.rennetec.iball.ble;

import java.util.TimerTask;

class PeriodicTimerTask extends TimerTask {

    final BluetoothLeService service;

    PeriodicTimerTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onTimerTick();
    }
}

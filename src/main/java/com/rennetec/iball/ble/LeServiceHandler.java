/*
 * Forwards messages whose what is 1 to the service's onHandlerTick on this handler's looper thread
 * and ignores all other codes.
 */
package com.rennetec.iball.ble;

import android.os.Handler;
import android.os.Message;

class LeServiceHandler extends Handler {

    final BluetoothLeService service;

    LeServiceHandler(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                service.onHandlerTick();
                break;
            default:
                break;
        }
    }
}

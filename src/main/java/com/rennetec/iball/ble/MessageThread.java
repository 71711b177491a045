/*
 * Sends a single message with what 1 to the service handler, so onHandlerTick runs on the
 * handler's thread; each start sends one message.
 */
package com.rennetec.iball.ble;

import android.os.Message;

class MessageThread extends Thread {

    final BluetoothLeService service;

    MessageThread(BluetoothLeService service) {
        this.service = service;
    }

    public void run() {
        Message message = Message.obtain();
        message.what = 1;
        service.handler.sendMessage(message);
    }
}

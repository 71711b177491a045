/*
 * Posted to the main thread to call onBegin with the command on every listener currently
 * registered with the controller.
 */
package com.rennetec.iball.network.control;

class BeginNotifier implements Runnable {

    final NetworkController controller;
    final Command command;

    BeginNotifier(NetworkController controller, Command command) {
        this.controller = controller;
        this.command = command;
    }

    @Override
    public void run() {
        for (CommandCallback listener : controller.listeners) {
            listener.onBegin(command);
        }
    }

}

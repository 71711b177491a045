/*
 * Posted to the main thread to call onEnd with the command and its error on every registered
 * listener. A null error means the command finished without failure.
 */
package com.rennetec.iball.network.control;

class ErrorNotifier implements Runnable {

    final NetworkController controller;
    final Command command;
    final MException error;

    ErrorNotifier(NetworkController controller, Command command, MException error) {
        this.controller = controller;
        this.command = command;
        this.error = error;
    }

    @Override
    public void run() {
        for (CommandCallback listener : controller.listeners) {
            listener.onEnd(command, error);
        }
    }

}

/*
 * Posted to the main thread to call onResult with the command and its parsed result on every
 * listener registered with the controller, after applyFavFlags has run on that result.
 */
package com.rennetec.iball.network.control;

class ResultNotifier implements Runnable {

    final NetworkController controller;
    final Command command;
    final Object result;

    ResultNotifier(NetworkController controller, Command command, Object result) {
        this.controller = controller;
        this.command = command;
        this.result = result;
    }

    @Override
    public void run() {
        for (CommandCallback listener : controller.listeners) {
            listener.onResult(command, result);
        }
    }

}

/*
 * Runnable that showLayout posts to close whatever dialog the owning checker holds when it runs.
 * It clears that reference and removes itself from the handler.
 */
package com.rennetec.iball.utils;

import android.os.Handler;

class DismissLoadingTask implements Runnable {
    final HardwareVersionChecker owner;
    final Handler handler;

    DismissLoadingTask(HardwareVersionChecker owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (owner.alertDialog != null) {
            owner.alertDialog.dismiss();
            owner.alertDialog = null;
        }
        handler.removeCallbacks(this);
    }
}

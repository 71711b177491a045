/*
 * Runs on the UI thread and shows one upgrade progress value, setting both the bar and the text;
 * for example, 42 shows as "42%".
 */
package com.rennetec.iball.activity;

class ProgressUpdateRunnable implements Runnable {
    final BleUpdateCallback callback;
    final int progress;

    ProgressUpdateRunnable(BleUpdateCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.callback.activity.progressBar.setProgress(this.progress);
        this.callback.activity.progressText.setText(this.progress + "%");
    }
}

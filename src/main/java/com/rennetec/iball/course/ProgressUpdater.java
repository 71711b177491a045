/*
 * Runs on the UI thread and truncates the touch-pad value into the strength bar, so 39.7 becomes
 * progress 39.
 */
package com.rennetec.iball.course;

class ProgressUpdater implements Runnable {
    final SeekBarBinding owner;
    final float value;

    ProgressUpdater(SeekBarBinding owner, float value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.fragment.strengthSeekBar.setProgress((int) value);
    }
}

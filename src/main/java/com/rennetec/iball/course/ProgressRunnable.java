/*
 * Sets the course fragment's strength seek bar to the stored progress, truncated to int: 42.9
 * becomes 42.
 */
package com.rennetec.iball.course;

class ProgressRunnable implements Runnable {
    final float progress;
    final ProgressValueProvider owner;

    ProgressRunnable(ProgressValueProvider owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.courseFragment.seekBarStrength.setProgress((int) progress);
    }

}

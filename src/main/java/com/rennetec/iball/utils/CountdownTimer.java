/*
 * Drives a per-second count by posting itself to a main-looper Handler. schedule() always removes
 * the pending run before posting again, so at most one tick is ever queued. The started and paused
 * flags, together with remainingSeconds, decide whether a tick is posted at all.
 */
package com.rennetec.iball.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Second countdown on the main looper. startTimer() switches it on once; each
 * setRemainingSeconds(n) starts a new n-second count that ticks every second with the
 * seconds left and finishes once. pauseTimer() freezes the count, recoverTimer() goes on.
 */
public class CountdownTimer implements Runnable {

	public interface TimerListener {
		public void onTick(long secondsLeft);
		public void onFinish(long totalMs);
	}

	private static final long INTERVAL = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private TimerListener listener;
	private long totalSeconds;
	private long remainingSeconds;
	private boolean started;
	private boolean paused;

	public void startTimer() {
		started = true;
		paused = false;
		schedule();
	}

	/**
	 * Called before startTimer(), this only stores the count; startTimer() then posts the first
	 * tick.
	 */
	public void setRemainingSeconds(long seconds) {
		totalSeconds = seconds;
		remainingSeconds = seconds;
		schedule();
	}

	public void setListener(TimerListener listener) {
		this.listener = listener;
	}

	public void pauseTimer() {
		paused = true;
		handler.removeCallbacks(this);
	}

	public void recoverTimer() {
		if (paused) {
			paused = false;
			// The second that was under way when paused starts over, so the next tick comes a full
			// second after recovery.
			schedule();
		}
	}

	public void destroyTimer() {
		started = false;
		listener = null;
		handler.removeCallbacks(this);
	}

	private void schedule() {
		handler.removeCallbacks(this);
		if (started && !paused && remainingSeconds > 0) {
			handler.postDelayed(this, INTERVAL);
		}
	}

	@Override
	public void run() {
		// Worked example for n = 3: ticks report 2 and 1 after one and two seconds. The third run
		// reaches 0 and calls onFinish(3000) instead of ticking, so onTick never reports 0.
		remainingSeconds--;
		if (remainingSeconds > 0) {
			// Posted before the listener call, so a listener that pauses or resets the timer
			// replaces or removes this post through schedule() or removeCallbacks.
			handler.postDelayed(this, INTERVAL);
			if (listener != null) {
				listener.onTick(remainingSeconds);
			}
		} else if (listener != null) {
			listener.onFinish(totalSeconds * INTERVAL);
		}
	}
}

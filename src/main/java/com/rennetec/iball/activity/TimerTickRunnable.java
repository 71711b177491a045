/*
 * One tick of the assessment state machine, run on the UI thread by PressureTimerTask. The
 * activity's phase field picks the step: 3 counts down the start signal, 1 counts a repetition's
 * contract time, and 2 counts its reset time, after which that repetition's pressure samples
 * become a PressureInfo. All state lives in the activity and is changed here in place, so phase,
 * the countdowns and the sample list must be set together before the timer starts.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;
import com.rennetec.iball.entity.PressureInfo;

import java.util.Iterator;

class TimerTickRunnable implements Runnable {
	PressureTimerTask task;

	TimerTickRunnable(PressureTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Total remaining time only runs during contract and reset, not during the start
		// countdown.
		if (task.activity.phase == 1 || task.activity.phase == 2) {
			task.activity.remainingTime--;
			task.activity.totalTimeText.setText(task.activity.getCurrentTime());
		}

		switch (task.activity.phase) {
		// Contracting part
			case 1:
				task.activity.contractCountdown--;
				task.activity.contractTimeText.setText(task.activity.getCurrentContraTime(task.activity.contractCountdown));
				// When the contract count reaches 0, the repetition is counted and reset starts
				// with a full resetTime; for example, contractTime 5 and resetTime 3 give 5
				// contract ticks, then 3 reset ticks.
				if (task.activity.contractCountdown == 0) {
					if (task.activity.vibrateEnabled)  task.activity.postDelayedUpdates();
					// One repetition less
					task.activity.currentRepeat--;
					task.activity.totalRepeatText.setText(task.activity.getCurrentRepeat(task.activity.currentRepeat));
					task.activity.playSound("09.mp3");
					task.activity.phase = 2;
					task.activity.resetCountdown = task.activity.resetTime;
					task.activity.resetTimeText.setText(task.activity.getCurrentContraTime(task.activity.resetCountdown));
					task.activity.contractTimeText.setText("==");
				}
				break;

				// Reset part
				case 2:
					task.activity.resetCountdown--;
					task.activity.resetTimeText.setText(task.activity.getCurrentContraTime(task.activity.resetCountdown));

					if (task.activity.resetCountdown == 0) {
						// Compute parameters
						int max = 0;
						int sum = 0;
						int val;
						// Sum and maximum over this round's samples: values 10, 20 and 30 give sum
						// 60, max 30 and average 20, and integer division drops remainders, so 1
						// and 2 average to 1.
						for (Iterator<Integer> iterator = task.activity.pressureValues.iterator(); iterator
								.hasNext();) {
							val = iterator.next();
							sum += val;
							max = val > max ? val : max;
						}
						// A repetition without samples (no data from the ball, or paused) counts 0.
						int aver = task.activity.pressureValues.size() == 0 ? 0 : sum / task.activity.pressureValues.size();
						PressureInfo pi = new PressureInfo();
						pi.setAver(aver);
						pi.setMax(max);
						// Each record's time is contract plus reset, for example 5 + 3 = 8,
						// however many ticks were skipped while paused.
						pi.setTime(task.activity.contractTime + task.activity.resetTime);
						task.activity.pressureInfos.add(pi);
						// Clearing the list here makes the next repetition start with no samples.
						task.activity.pressureValues.clear();
						// After the last repetition the timer stops and is marked paused, and the
						// finish dialog is offered; otherwise the cycle goes back to phase 1 with
						// a fresh contract count.
						if (task.activity.currentRepeat <= 0) {
							// Stop and reset the training when the reps are over
							task.activity.resetTimeText.setText("==");
							AssessmentActivity.running = false;
							task.activity.timerActive = false;
							task.activity.playButton.setImageResource(R.mipmap.entrenamiento_libre_play);
							// Cancelling stops further ticks, and the null check covers a timer
							// field that is already empty.
							if (task.activity.timer != null) {
								task.activity.timer.cancel();
								task.activity.timer = null;
							}
							task.activity.paused = true;

							task.activity.showExitDialog(task.activity.getString(R.string.timer_t_finish),
									task.activity.getString(R.string.timer_t_resume),
									task.activity.getString(R.string.timer_t_exit));

						} else {
							// Reset the state machine
							task.activity.phase = 1;
							task.activity.contractCountdown = task.activity.contractTime;
							task.activity.resetTimeText.setText("==");
							task.activity.contractTimeText.setText(task.activity.getCurrentContraTime(task.activity.contractCountdown));
							task.activity.playSound("14.mp3");
						}
					}
					break;

					// 3, 2, 1 countdown before the start
					case 3:
						task.activity.voiceCountdown--;

						// Counts 2 and 1 swap the play button to the matching number image; 0
						// starts the first round.
						switch (task.activity.voiceCountdown) {
							case 2:
								task.activity.playButton.setImageResource(R.mipmap.entrenamiento_libre_counter_2);
								break;
							case 1:
								task.activity.playButton.setImageResource(R.mipmap.entrenamiento_libre_counter_1);
								break;
							case 0:
								if (task.activity.contractTime <= 0) {
									// Nothing to train without a contract time
									AssessmentActivity.running = false;
									task.activity.timerActive = false;
									task.activity.playButton.setImageResource(R.mipmap.entrenamiento_libre_play);
									if (task.activity.timer != null) {
										task.activity.timer.cancel();
										task.activity.timer = null;
									}
								} else {
									task.activity.playButton.setImageResource(R.mipmap.entrenamiento_libre_pause);
									// Start the contract part of the first round
									AssessmentActivity.running = true;
									task.activity.playSound("14.mp3");
									task.activity.phase = 1;
									task.activity.contractCountdown = task.activity.contractTime;
									task.activity.contractCountdown = task.activity.contractTime;
									task.activity.contractTimeText.setText(task.activity.getCurrentContraTime(task.activity.contractCountdown));
									task.activity.totalTimeText.setText(task.activity.getCurrentTime());
								}
								break;
						}
						break;
		}
	}
}

/*
 * Runs on the UI thread whenever an exercise countdown ends and picks the next step from the
 * activity's currentState. READY, PREPARE, RESTART and FINISH each hand off to one activity
 * method. RUNNING and WAIT each run three timed holds, counted by stepCountA or stepCountB. After
 * every hold the collected pressure samples are judged, the verdict is stored in a pressure field,
 * and the samples are cleared. After the third hold the counter goes back to 0 and a combined
 * check decides which dialog comes next.
 */
package com.rennetec.iball.activity;

import android.view.View;

class ExerciseStepAdvancer implements Runnable {
    final ExerciseTimerCallback callback;

    ExerciseStepAdvancer(ExerciseTimerCallback exerciseTimerCallback) {
        this.callback = exerciseTimerCallback;
    }

    @Override
    public void run() {
        // The states are tested as a chain of ifs, so a state not listed here does nothing and the
        // flow waits until something else changes currentState.
        if (this.callback.activity.currentState == HowExerciseActivity.STATE_READY) {
            HowExerciseActivity.running = true;
            this.callback.activity.enterPrepareState();
        } else if (this.callback.activity.currentState == HowExerciseActivity.STATE_PREPARE) {
            this.callback.activity.startSecondPhase();
        } else if (this.callback.activity.currentState == HowExerciseActivity.STATE_RESTART) {
            this.callback.activity.startAssessment();
        } else if (this.callback.activity.currentState == HowExerciseActivity.STATE_RUNNING) {
            // Counts 0 and 1 are the first two holds. For example, count 0 stores pressureA, the
            // count becomes 1 and 10.mp3 plays; when that clip completes, the completion listener
            // calls enterPrepareState for the next hold.
            if (this.callback.activity.stepCountA < 2) {
                switch (this.callback.activity.stepCountA) {
                    case 0:
                        HowExerciseActivity.running = false;
                        this.callback.activity.pressureA = this.callback.activity.isPressureAcceptable();
                        // Clearing after each judgment keeps one hold's samples from counting
                        // toward the next hold.
                        this.callback.activity.pressures.clear();
                        break;
                    case 1:
                        HowExerciseActivity.running = false;
                        this.callback.activity.pressureB = this.callback.activity.isPressureAcceptable();
                        this.callback.activity.pressures.clear();
                        break;
                }
                this.callback.activity.stepCountA++;
                this.callback.activity.playAudio("10.mp3");
            } else {
                // Third hold: count 2 stores pressureC and resets stepCountA to 0, so a repeated
                // run starts again with pressureA.
                HowExerciseActivity.running = false;
                this.callback.activity.countdownLayout.setVisibility(View.INVISIBLE);
                this.callback.activity.stepCountA = 0;
                this.callback.activity.pressureC = this.callback.activity.isPressureAcceptable();
                this.callback.activity.pressures.clear();
                if (this.callback.activity.isPressureAcceptable_Alt()) {
                    this.callback.activity.showSecondDialog();
                } else {
                    this.callback.activity.pressures.clear();
                    this.callback.activity.showStartDialog();
                }
            }
        } else if (this.callback.activity.currentState == HowExerciseActivity.STATE_WAIT) {
            // WAIT holds follow the same pattern as RUNNING, but they judge with
            // isPressureValidEarly into pressureD, E and F and go straight to startFinalPhase
            // instead of playing audio.
            if (this.callback.activity.stepCountB < 2) {
                switch (this.callback.activity.stepCountB) {
                    case 0:
                        HowExerciseActivity.running = false;
                        this.callback.activity.pressureD = this.callback.activity.isPressureValidEarly();
                        this.callback.activity.pressures.clear();
                        break;
                    case 1:
                        HowExerciseActivity.running = false;
                        this.callback.activity.pressureE = this.callback.activity.isPressureValidEarly();
                        this.callback.activity.pressures.clear();
                        break;
                }
                this.callback.activity.stepCountB++;
                this.callback.activity.startFinalPhase();
            } else {
                HowExerciseActivity.running = false;
                this.callback.activity.countdownLayout.setVisibility(View.INVISIBLE);
                this.callback.activity.stepCountB = 0;
                // Unlike the RUNNING branch, the samples are not cleared before the combined
                // isValid check, which chooses between showThirdDialog and showFirstDialogAgain.
                this.callback.activity.pressureF = this.callback.activity.isPressureValidEarly();
                if (this.callback.activity.isValid()) {
                    this.callback.activity.showThirdDialog();
                } else {
                    this.callback.activity.pressures.clear();
                    this.callback.activity.showFirstDialogAgain();
                }
            }
        } else if (this.callback.activity.currentState == HowExerciseActivity.STATE_FINISH) {
            this.callback.activity.startThirdPhase();
        }
    }
}

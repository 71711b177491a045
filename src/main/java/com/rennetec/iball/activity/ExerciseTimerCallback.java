/*
 * Passes CountdownTimer callbacks on to HowExerciseActivity. Each tick posts a TimerTextUpdater
 * carrying the seconds left, and the finish posts an ExerciseStepAdvancer. Both go through
 * runOnUiThread, so the view and state changes run on the main thread whichever thread the timer
 * calls from.
 */
package com.rennetec.iball.activity;

import android.util.Log;

import com.rennetec.iball.utils.CountdownTimer;

class ExerciseTimerCallback implements CountdownTimer.TimerListener {
    final HowExerciseActivity activity;

    ExerciseTimerCallback(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override // com.rennetec.iball.utils.CountdownTimer.TimerListener
    public void onTick(long secondsLeft) {
        Log.i("robin", "............timerRunIng(timer : " + secondsLeft + ")");
        this.activity.runOnUiThread(new TimerTextUpdater(this, secondsLeft));
    }

    @Override // com.rennetec.iball.utils.CountdownTimer.TimerListener
    public void onFinish(long totalMs) {
        Log.i("robin", "............timerRunFinish(timer : " + totalMs + ")");
        this.activity.runOnUiThread(new ExerciseStepAdvancer(this));
    }
}

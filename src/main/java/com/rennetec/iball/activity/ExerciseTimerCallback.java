package com.rennetec.iball.activity;

import android.util.Log;

import com.rennetec.iball.utils.CountdownTimer;

class ExerciseTimerCallback implements CountdownTimer.TimerListener {
    final HowExerciseActivity activity;

    ExerciseTimerCallback(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override // com.rennetec.iball.utils.CountdownTimer.TimerListener
    public void onTick(long j) {
        Log.i("robin", "............timerRunIng(timer : " + j + ")");
        this.activity.runOnUiThread(new TimerTextUpdater(this, j));
    }

    @Override // com.rennetec.iball.utils.CountdownTimer.TimerListener
    public void onFinish(long j) {
        Log.i("robin", "............timerRunFinish(timer : " + j + ")");
        this.activity.runOnUiThread(new ExerciseStepAdvancer(this));
    }
}

/*
 * Runs on the UI thread when a countdown finishes and picks the next assessment step from the
 * activity's currentState. Grip rounds cycle through hold and rest, saving peak pressure and peak
 * duration into scores A, B and C. Explosive rounds cycle through squeeze and rest, saving the
 * pressure rate into A, B and C, and then open the result page.
 */
package com.rennetec.iball.activity;

import android.view.View;

//阶段切换
class AssesPhaseRunnable implements Runnable
{
	final AssesCountdownCallback	owner;

	AssesPhaseRunnable(AssesCountdownCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.activity.currentState == AssesActivity.STATE_GRIP_START)
		{
			AssesActivity.isMeasuring = true;
			owner.activity.startHoldPhase();
		}
		else if (owner.activity.currentState == AssesActivity.STATE_PEAK_HOLD)
		{
			owner.activity.startGripRest();
		}
		else if (owner.activity.currentState == AssesActivity.STATE_EXPLOSIVE_START)
		{
			owner.activity.startMeasuring();
		}
		else if (owner.activity.currentState == AssesActivity.STATE_GRIP_REST)
		{
			// gripCount counts finished grip rounds. Rounds 0 and 1 store their scores and start
			// another hold. The third round, at count 2, stores C, resets the count and moves on
			// to the explosive intro.
			if (owner.activity.gripCount < 2)
			{
				switch (owner.activity.gripCount)
				{
					case 0:
						AssesActivity.isMeasuring = false;
						owner.activity.gripScoreA = owner.activity.getPeakPressure();
						owner.activity.staminaA = owner.activity.getPeakDurationSeconds();
						// pressureList is cleared after each score so the next round's peak and
						// duration come only from that round's own samples.
						owner.activity.pressureList.clear();
						break;
					case 1:
						owner.activity.gripScoreB = owner.activity.getPeakPressure();
						owner.activity.staminaB = owner.activity.getPeakDurationSeconds();
						owner.activity.pressureList.clear();
						break;
				}
				owner.activity.gripCount++;
				owner.activity.startHoldPhase();
			}
			else
			{
				AssesActivity.isMeasuring = false;
				owner.activity.countdownLayout.setVisibility(View.INVISIBLE);
				owner.activity.gripCount = 0;
				owner.activity.staminaC = owner.activity.getPeakDurationSeconds();
				owner.activity.gripScoreC = owner.activity.getPeakPressure();
				owner.activity.startExplosiveIntro();
				owner.activity.pressureList.clear();
			}
		}
		else if (owner.activity.currentState == AssesActivity.STATE_EXPLOSIVE_REST)
		{
			// Follows the same three-round pattern as grip: explosiveCount 0 and 1 save their
			// rates and squeeze again, and count 2 saves C and ends the test.
			if (owner.activity.explosiveCount < 2)
			{
				switch (owner.activity.explosiveCount)
				{
					case 0:
						AssesActivity.isMeasuring = false;
						owner.activity.explosiveScoreA = owner.activity.getPressureRate();
						owner.activity.pressureList.clear();
						break;
					case 1:
						AssesActivity.isMeasuring = false;
						owner.activity.explosiveScoreB = owner.activity.getPressureRate();
						owner.activity.pressureList.clear();
						break;
				}
				owner.activity.explosiveCount++;
				owner.activity.startExplosiveSqueeze();
			}
			else
			{
				// The timer is stopped only after the last explosive round, before the result page
				// opens.
				owner.activity.timer.stop();
				AssesActivity.isMeasuring = false;
				owner.activity.countdownLayout.setVisibility(View.INVISIBLE);
				owner.activity.explosiveCount = 0;
				owner.activity.explosiveScoreC = owner.activity.getPressureRate();
				owner.activity.openResultPage();
			}
		}
		else if (owner.activity.currentState == AssesActivity.STATE_EXPLOSIVE_SQUEEZE)
		{
			owner.activity.startExplosiveRest();
		}
	}
}

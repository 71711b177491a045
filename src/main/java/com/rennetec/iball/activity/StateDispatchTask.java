/*
 * Runs on the UI thread when a countdown ends and picks the next step from the activity's state. A
 * grip start or grip rest leads into a grip countdown, a countdown or squeeze leads into its rest,
 * and an explosive start opens the second phase. Rests count the rounds, and after the last round
 * the stats are computed before moving on.
 */
package com.rennetec.iball.activity;

import android.view.View;

import com.rennetec.iball.utils.LogUtil;

class StateDispatchTask implements Runnable {
	
	final TimerCallback owner;
	
	StateDispatchTask(TimerCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
	   if (owner.activity.state == AssesActivity2.STATE_GRIP) {
			AssesActivity2.assessing = true;
			LogUtil.error("", "robin...紧握力锻炼开始");
			owner.activity.startGripCountdown();
		} else if (owner.activity.state == AssesActivity2.STATE_GRIP_COUNTDOWN) {
			LogUtil.error("", "robin...紧握力 放松");
			owner.activity.startGripRest();
		} else if (owner.activity.state == AssesActivity2.STATE_EXPLOSIVE_START) {
			owner.activity.startSecondPhase();
		} else if (owner.activity.state == AssesActivity2.STATE_GRIP_REST) {
			LogUtil.error("", "robin...紧握力 握紧 gripFinishCount="
					+ owner.activity.gripCount);
			// Starting from 0, the rests at counts 0 through 3 each start another grip round, so
			// the fifth rest ends the phase and resets the count to 0.
			if (owner.activity.gripCount < 4) {
				AssesActivity2.assessing = false;
				owner.activity.gripCount++;
				owner.activity.startGripCountdown();
			} else {
				AssesActivity2.assessing = false;
				owner.activity.rlCountDown.setVisibility(View.INVISIBLE);
				owner.activity.gripCount = 0;
				owner.activity.computeGripStats();
				owner.activity.startExplosivePhase();
				// The samples are cleared only after computeGripStats has read them, so explosive
				// samples are never mixed with grip ones.
				owner.activity.pressureSamples.clear();
			}
		} else if (owner.activity.state == AssesActivity2.STATE_EXPLOSIVE_REST) {
			LogUtil.error(
					"",
					"robin...爆发力 握紧 explosiveFinishCount="
							+ owner.activity.explosiveCount);
			// Uses the same five-round rule as the grip rests. It ends with computeExplosiveStats,
			// then clears the samples and shows the result.
			if (owner.activity.explosiveCount < 4) {
				AssesActivity2.assessing = false;
				owner.activity.explosiveCount++;
				owner.activity.startExplosiveSqueeze();
			} else {
				AssesActivity2.assessing = false;
				owner.activity.rlCountDown.setVisibility(View.INVISIBLE);
				owner.activity.explosiveCount = 0;
				owner.activity.computeExplosiveStats();
				owner.activity.pressureSamples.clear();
				owner.activity.showResult();
			}
		} else if (owner.activity.state == AssesActivity2.STATE_EXPLOSIVE_SQUEEZE) { // 爆发力休息完成，进入计数
			LogUtil.error("", "robin...爆发力 放松 ");
			owner.activity.startExplosiveRest();
		}
	}
}

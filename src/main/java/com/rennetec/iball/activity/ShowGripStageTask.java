/*
 * Starts a grip stage. It sets the static assessing flag, shows the jinshoujin tip with 6, starts
 * a countdown of 6, plays 08.mp3 and shows shell_frap.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;

class ShowGripStageTask implements Runnable {
	
	final AssesActivity2 activity;
	
	ShowGripStageTask(AssesActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AssesActivity2.assessing = true;
		activity.tvCountDownTip.setText(R.string.jinshoujin);
		activity.tvCountDown.setText("6");
		activity.startCountdown(6L);
		activity.playVoice("08.mp3");
		activity.shellImage.setImageResource(R.mipmap.shell_frap);
	}	
}

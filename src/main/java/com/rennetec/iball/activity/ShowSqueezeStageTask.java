/*
 * Starts a short squeeze stage. It sets the static assessing flag, shows the shoujin tip with 2,
 * plays 14.mp3, shows shell_frap and starts a countdown of 2.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;

class ShowSqueezeStageTask implements Runnable {
	
	final AssesActivity2 activity;
	
	ShowSqueezeStageTask(AssesActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AssesActivity2.assessing = true;
		activity.tvCountDownTip.setText(R.string.shoujin);
		activity.tvCountDown.setText("2");
		activity.playVoice("14.mp3");
		activity.shellImage.setImageResource(R.mipmap.shell_frap);
		activity.startCountdown(2L);
	}	
}

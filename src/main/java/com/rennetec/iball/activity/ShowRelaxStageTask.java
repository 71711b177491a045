/*
 * Shows the same relax stage as ShowRelaxPhaseTask: the fangsong tip, a 6, 09.mp3, the shell_relax
 * image and a countdown of 6. The assessing flag is left unchanged.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;

class ShowRelaxStageTask implements Runnable {
	
	final AssesActivity2 activity;
	
	ShowRelaxStageTask(AssesActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tvCountDownTip.setText(activity.getString(R.string.fangsong));
		activity.tvCountDown.setText("6");
		
		activity.playVoice("09.mp3");
		activity.shellImage.setImageResource(R.mipmap.shell_relax);
		activity.startCountdown(6L);
	}	
}

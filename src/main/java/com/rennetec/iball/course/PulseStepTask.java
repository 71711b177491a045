/*
 * Each timer run sends the owning CourseFragment2 one intensity command with 600 as the first
 * argument. The level ramps 4, 6, 8, 10 by tick modulo 4, then starts over; tick 5 gives level 6.
 */
package com.rennetec.iball.course;

import java.util.TimerTask;

class PulseStepTask extends TimerTask {

	final CourseFragment2 owner;

	int tick = 0;

	PulseStepTask(CourseFragment2 ownerfragment) {
		owner = ownerfragment;
	}

	@Override
	public void run() {

		if(tick%4==0) {
			owner.sendIntensity(600, 4);
		}else if(tick%4==1) {
			owner.sendIntensity(600, 6);
		}else if(tick%4==2) {
			owner.sendIntensity(600, 8);
		}else if(tick%4==3) {
			owner.sendIntensity(600, 10);
		}
		tick++;
		
	}

}

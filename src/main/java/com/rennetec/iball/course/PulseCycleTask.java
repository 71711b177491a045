/*
 * Each timer run sends the owning CourseFragment2 one intensity command, always with 600 as the
 * first argument. The level follows a twelve-step pattern chosen by tick modulo 12: 3, 4, 5, 4, 3,
 * 6, then 5 for steps 6 to 11, and the pattern repeats. For example, tick 13 gives step 1, which
 * sends level 4.
 */
package com.rennetec.iball.course;

import java.util.TimerTask;

class PulseCycleTask extends TimerTask {
	int tick = 0;
	final CourseFragment2 owner;

	PulseCycleTask(CourseFragment2 ownerfragment) {
		owner = ownerfragment;
	}

	@Override
	public void run() {
		if (tick%12==0) {
			owner.sendIntensity(600, 3);
		}else if (tick%12==1) {
			owner.sendIntensity(600, 4);
		}else if (tick%12==2) {
			owner.sendIntensity(600, 5);

		}else if (tick%12==3) {
			owner.sendIntensity(600, 4);

		}else if (tick%12==4) {
			owner.sendIntensity(600, 3);

		}else if (tick%12==5) {
			owner.sendIntensity(600, 6);
		}else if (tick%12==6) {
			owner.sendIntensity(600, 5);

		}else if (tick%12==7) {
			owner.sendIntensity(600, 5);

		}else if (tick%12==8) {
			owner.sendIntensity(600, 5);

		}else if (tick%12==9) {
			owner.sendIntensity(600, 5);

		}else if (tick%12==10) {
			owner.sendIntensity(600, 5);

		}else if (tick%12==11) {
			owner.sendIntensity(600, 5);

		}
		tick++;
		
	}

}

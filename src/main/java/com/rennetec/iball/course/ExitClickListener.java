/*
 * Click listener that ends the whole app process at once with System.exit(0).
 */
package com.rennetec.iball.course;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final ExerciseFragment owner;

    ExitClickListener(ExerciseFragment owner) {
        this.owner = owner;
    }

	@Override
	public void onClick(View v) {
		System.exit(0);
	}
	
}

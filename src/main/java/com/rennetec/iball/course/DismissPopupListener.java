/*
 * Click listener that closes the owning fragment's game popup through dismissPopup, which also
 * restores the window's full opacity.
 */
package com.rennetec.iball.course;

import android.view.View;

class DismissPopupListener implements View.OnClickListener{
	final ExerciseFragment owner;
	
	DismissPopupListener(ExerciseFragment ownerfragment){
		owner = ownerfragment;
	}

	@Override
	public void onClick(View v) {
		owner.dismissPopup();
	}

}

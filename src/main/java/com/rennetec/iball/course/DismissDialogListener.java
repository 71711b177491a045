/*
 * Click listener that dismisses the one dialog passed to its constructor, whichever view it is
 * attached to.
 */
package com.rennetec.iball.course;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener{
	final ExerciseFragment owner;
	final Dialog dialog;
	
	DismissDialogListener(ExerciseFragment ownerfragment, Dialog dialog){
		owner = ownerfragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

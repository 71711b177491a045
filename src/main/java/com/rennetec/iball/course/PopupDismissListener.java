/*
 * Dismiss listener for the exercise popup. It clears the owner's popupWindow field and sets the
 * activity window's alpha back to 1.0, undoing any dimming applied while the popup was open.
 */
package com.rennetec.iball.course;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final ExerciseFragment owner;

    PopupDismissListener(ExerciseFragment owner) {
        this.owner = owner;
    }

	@Override
	public void onDismiss() {
        // This line needs the popup reference, so it must run before the next line sets the field
        // to null.
        owner.popupWindow.setOutsideTouchable(true);
        owner.popupWindow = null;

		WindowManager.LayoutParams params = owner.getActivity().getWindow().getAttributes();
		params.alpha = 1.0f;

		owner.getActivity().getWindow().setAttributes(params);
	}
}

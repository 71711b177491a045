/*
 * On any focus change of the watched view, gained or lost, reveals the activity's advanced button.
 */
package com.rennetec.iball.activity;

import android.view.View;

class FocusShowListener implements View.OnFocusChangeListener {

    final PostDetailsActivity activity;

    FocusShowListener(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a GONE button is changed; an INVISIBLE one stays hidden.
        if (activity.advancedButton.getVisibility() == View.GONE) {
            activity.advancedButton.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * When an animation on PostDetailsActivity ends, puts focus on the reply input and toggles the
 * soft keyboard. The start and repeat callbacks do nothing.
 */
package com.rennetec.iball.activity;

import android.view.animation.Animation;

import com.rennetec.iball.utils.KeyboardUtil;

class FocusKeyboardAnimationListener implements Animation.AnimationListener {

    final PostDetailsActivity activity;

    FocusKeyboardAnimationListener(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Focus is requested before the toggle so that the keyboard opens for the input field.
        activity.inputEditText.requestFocus();
        KeyboardUtil.toggleKeyboardOnActivity(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

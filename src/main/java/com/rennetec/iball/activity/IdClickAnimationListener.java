/*
 * Ties the like action to the end of the tap animation; start and repeat do nothing. When it ends,
 * the shared AppConfig login state decides: praiseComment goes out through the activity's
 * commandManager, or a not-logged-in toast shows.
 */
package com.rennetec.iball.activity;

import android.view.animation.Animation;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;

/**
 * After the tap animation on a reply's like button, likes that reply (the id is the reply's).
 */
class IdClickAnimationListener implements Animation.AnimationListener {

    final PostDetailsActivity activity;

    final String id;

    IdClickAnimationListener(PostDetailsActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Login is checked when the animation ends, not when the tap happened.
        if (AppConfig.getInstance().isLoggedIn()) {
            activity.commandManager.praiseComment(id);
        } else {
            Toast.makeText(activity, activity.getResources().getText(R.string.error_nologin), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

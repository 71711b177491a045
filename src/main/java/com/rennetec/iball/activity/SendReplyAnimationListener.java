package com.rennetec.iball.activity;

import android.view.animation.Animation;

/**
 * Sends a reply after its animation ends.
 */
class SendReplyAnimationListener implements Animation.AnimationListener {

    final PostDetailsActivity activity;

    final String replyText;

    /**
     * replyText is fixed when the listener is built, so later edits are not sent.
     */
    SendReplyAnimationListener(PostDetailsActivity activity, String replyText) {
        this.activity = activity;
        this.replyText = replyText;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.commandManager.replyPost(replyText);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

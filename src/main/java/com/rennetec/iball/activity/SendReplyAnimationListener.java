/*
 * When the send animation on PostDetailsActivity ends, wraps the reply text in a single TEXT rich
 * item and sends it as a reply to the activity's current post through the command manager.
 */
package com.rennetec.iball.activity;

import android.view.animation.Animation;

import com.rennetec.iball.entity.RichItem;

import java.util.ArrayList;
import java.util.List;

class SendReplyAnimationListener implements Animation.AnimationListener {

    final PostDetailsActivity activity;

    final String replyText;

    SendReplyAnimationListener(PostDetailsActivity activity, String replyText) {
        this.activity = activity;
        this.replyText = replyText;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        List<RichItem> items = new ArrayList<RichItem>();
        items.add(new RichItem(RichItem.Type.TEXT, replyText));
        // The second argument is passed as null; only postId and the one text item are sent.
        activity.commandManager.replyPost(activity.postId, null, items);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

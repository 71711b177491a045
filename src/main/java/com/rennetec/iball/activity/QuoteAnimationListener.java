/*
 * When the quote animation on PostDetailsActivity ends, builds a reply mention for the given post.
 * It fills the reply input with a //@nickname: prefix followed by the post's text, then focuses
 * the field and toggles the keyboard.
 */
package com.rennetec.iball.activity;

import android.view.View;
import android.view.animation.Animation;

import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.entity.RichItem;
import com.rennetec.iball.utils.KeyboardUtil;

class QuoteAnimationListener implements Animation.AnimationListener {

    final PostDetailsActivity activity;

    final PostInfo post;

    QuoteAnimationListener(PostDetailsActivity activity, PostInfo post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.advancedButton.setVisibility(View.VISIBLE);

        // A new ReplyMention replaces any earlier one, so only the latest quoted post is kept as
        // the reply target.
        activity.mention = activity.new ReplyMention();
        activity.mention.replyId = post.getId();
        activity.mention.mentionText = "//@" + post.getNickname() + ":";
        StringBuffer sb = new StringBuffer();
        // Only TEXT items are joined, with no separator between them; every other item type is
        // skipped.
        for (RichItem item : post.getContentList()) {
            if (item.getType() == RichItem.Type.TEXT) {
                sb.append(item.getData());
            }
        }
        // PostDetailsActivity.maxQuoteLength caps the quoted characters. For example, with a cap of 20,
        // a 30-character text keeps 20 characters. "..." is appended in both branches, even when
        // nothing was cut.
        if (sb.length() > PostDetailsActivity.maxQuoteLength) {
            activity.mention.contentText = sb.substring(0, PostDetailsActivity.maxQuoteLength) + "...";
        } else {
            activity.mention.contentText = sb.toString() + "...";
        }
        // Mention and quote appear together. For example, nickname ball with text hi gives
        // //@ball:hi...
        activity.inputEditText.setText(activity.mention.mentionText + activity.mention.contentText);
        activity.inputEditText.setFocusable(true);
        activity.inputEditText.requestFocus();
        // Selection 0 puts the cursor at the very start, before the mention, not after the
        // inserted text.
        activity.inputEditText.setSelection(0);

        KeyboardUtil.toggleKeyboardOnActivity(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

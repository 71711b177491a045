/*
 * Applies a finished upload in PostAndReplyActivity. It writes the returned data into the rich
 * item that matches the key, marks that upload done, and asks the activity to try submitting again
 * if a submit is under way.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.entity.RichItem;

class UpdateRichItemRunnable implements Runnable {

    final PostAndReplyActivity activity;

    final Object key;

    final String data;

    UpdateRichItemRunnable(PostAndReplyActivity activity, Object key, String data) {
        this.activity = activity;
        this.key = key;
        this.data = data;
    }

    @Override
    public void run() {
        for (RichItem item : activity.adapter.getList()) {
            // Matching uses RichItem.equals against the key object, and only the first match is
            // updated.
            if (item.equals(key)) {
                item.setData(data);
                break;
            }
        }

        // 2: upload finished
        activity.uploadStates.put(key, PostAndReplyActivity.STATE_DONE);
        // trySubmit runs only while submitting. STATE_DONE is still recorded when no item matched.
        if (activity.submitting) activity.trySubmit();
    }

}

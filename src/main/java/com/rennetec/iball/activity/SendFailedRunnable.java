/*
 * Records that one upload in PostAndReplyActivity failed, then checks whether any upload is still
 * running. Once none is, it closes the loading dialog and, if a submit was under way, shows a
 * send-failed toast.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;
import com.rennetec.iball.view.CustomToast;

import java.util.Iterator;
import java.util.Map;

class SendFailedRunnable implements Runnable {

    final PostAndReplyActivity activity;

    final Object key;

    SendFailedRunnable(PostAndReplyActivity activity, Object key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void run() {
        // 3: upload failed
        activity.uploadStates.put(key, PostAndReplyActivity.STATE_PENDING);

        // wait while any upload is still in state 1
        boolean needWait = false;
        // The scan stops at the first STATE_UPLOADING entry, and an empty map means there is no
        // wait.
        Iterator<Map.Entry<Object, Integer>> iterator = activity.uploadStates.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == PostAndReplyActivity.STATE_UPLOADING) {
                needWait = true;
                break;
            }
        }

        // Only the callback that finds no upload still running dismisses the dialog, so a batch of
        // failures gives one toast, not one per failure.
        if (!needWait) {
            activity.loadingDialog.dismiss();
            if (activity.submitting) {
                CustomToast.showShort(activity, activity.getString(R.string.send_post_failed));
            }
        }
    }
}

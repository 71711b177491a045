/*
 * Handles the reply to a username check during registration. A string reply is only written to the
 * debug log, and a failed request shows a short toast saying the username check failed.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;
import com.rennetec.iball.utils.AppLogger;
import com.rennetec.iball.view.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;

class RegUsernameHandler extends JsonHttpResponseHandler {

    final RegActivity activity;

    RegUsernameHandler(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        AppLogger.debug("RESULT:" + responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        super.onFailure(statusCode, headers, responseString, error);
        CustomToast.showShort(activity, R.string.username_faile_check);
    }
}

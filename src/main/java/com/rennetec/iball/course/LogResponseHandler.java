/*
 * Writes the server's JSON reply to the error log on success, and the HTTP status and raw body on
 * failure; nothing is passed back to the owner fragment.
 */
package com.rennetec.iball.course;

import com.rennetec.iball.utils.LogUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class LogResponseHandler extends JsonHttpResponseHandler {
    final AssessIntroFragment owner;

    LogResponseHandler(AssessIntroFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // The reCode lookup must succeed before the log line runs: a missing key throws
            // JSONException, which is printed instead of the response.
            int code = (Integer) response.get("reCode");
            LogUtil.error("", "tomas....response=" + response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        LogUtil.error("", "tomas...response.statusCode=" + statusCode + " responseString="
                + responseString);
    }

}

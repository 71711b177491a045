/*
 * Handles the JSON reply to an assessment request. On success it reads the retMessage and reCode
 * fields from the response. On failure it passes straight to the library's default handling.
 */
package com.rennetec.iball.activity;

import android.app.Activity;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AssesResponseHandler extends JsonHttpResponseHandler {

    final Activity activity;

    AssesResponseHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 评估接口返回
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        try {
            // JSONObject.get throws JSONException when a key is absent, and the catch below only
            // logs it.
            String retMessage = (String) response.get("retMessage");
            int reCode = (Integer) response.get("reCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        super.onFailure(statusCode, headers, responseString, error);
    }
}

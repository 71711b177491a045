/*
 * Handles the reply to the hardware-upgrade upload request and only logs it. A JSON object reply
 * on success is logged after the superclass handles it. A failure whose body is a JSON array is
 * logged too.
 */
package com.rennetec.iball.activity;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.rennetec.iball.utils.LogUtil;

class UploadResponseHandler extends JsonHttpResponseHandler {
    final HardwareUpActivity activity;

    UploadResponseHandler(HardwareUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        LogUtil.info("HardwareUpActivity", "\nsetUpload().....onSuccess........ response = " + response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        LogUtil.info("HardwareUpActivity", "\nsetUpload()....onFailure......... errorResponse = " + errorResponse);
    }
}

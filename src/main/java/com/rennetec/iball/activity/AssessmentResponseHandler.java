/*
 * JSON response handler for assessment requests that reads retMessage and reCode from a successful
 * answer and otherwise keeps the library's default handling.
 */
package com.rennetec.iball.activity;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AssessmentResponseHandler extends JsonHttpResponseHandler {
	AssessmentActivity activity;
	AssessmentResponseHandler(AssessmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// Either key missing throws JSONException, which is caught and printed; the failure path
		// adds nothing to the superclass.
		try {
			String retMessage = (String)response.get("retMessage");
			int reCode = (Integer)response.get("reCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
	}
}

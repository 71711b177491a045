/*
 * JSON response handler for an assessment result request that only logs: on success it reads
 * reCode and logs the whole response, and on failure it logs the status code and the raw body
 * string.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AssessResultResponseHandler extends JsonHttpResponseHandler {
	AssessResultActivity activity;
	AssessResultResponseHandler(AssessResultActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			// A missing reCode key throws JSONException, which is caught and printed, so the
			// response log line after it is then skipped.
			int reCode = (Integer) response.get("reCode");
			LogUtil.error("", "trace....response="+response.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		LogUtil.error("", "trace...response.statusCode="+statusCode+" responseString="+responseString);
	}
}

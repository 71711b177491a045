/*
 * Handles the temporary-username response: it reads retMessage.username from the JSON body and
 * saves it to AppConfig, while failures are only logged.
 */
package com.rennetec.iball;

import android.util.Log;

import com.rennetec.iball.account.AppConfig;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class TmpUserNameHandler extends JsonHttpResponseHandler {
	final ApplicationManager application;

	TmpUserNameHandler(final ApplicationManager application) {
		this.application = application;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			// A missing key throws JSONException, which is printed; the username then stays empty,
			// so the next startup requests it again.
			JSONObject jsonObject =
					response.getJSONObject("retMessage");
			String username = jsonObject.getString("username");
			AppConfig.getInstance().setTuristasUsername(username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String
			responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		Log.e("xxxxxxxx", responseString + "失败了");
	}
}

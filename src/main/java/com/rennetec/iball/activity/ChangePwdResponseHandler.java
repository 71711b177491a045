/*
 * Handles the answer to a change-password request started by ChangePwdActivity. The loading dialog
 * is dismissed on every outcome. A JSON body with code 0 stores the returned token, the new
 * password and its CryptoUtils.md5 value in AppConfig, shows a success toast and closes the
 * screen. Any other code, an unreadable field or a failed request shows the failure toast and
 * leaves the screen open.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.utils.CryptoUtils;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.view.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ChangePwdResponseHandler extends JsonHttpResponseHandler {
	ChangePwdActivity activity;
	String password;
	ChangePwdResponseHandler(ChangePwdActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		LogUtil.info("", "trace....修改密码成功");

		String token = null;
		activity.loadingDialog.dismiss();

		try {
			int code = response.getInt("code");
			// Only code 0 counts as success; a missing code or token throws JSONException before
			// anything is stored and ends in the failure toast.
			if (code == 0) {
				token = response.getString("token");

				AppConfig.getInstance().setToken(token);
				AppConfig.getInstance().setPass(password);
				AppConfig.getInstance().setPassword(CryptoUtils.md5(password));

				CustomToast.showShort(activity,R.string.pwd_change_succ);
				activity.finish();
			} else {
				CustomToast.showShort(activity,R.string.pwd_change_fail);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			CustomToast.showShort(activity,R.string.pwd_change_fail);
		}
	}
	/**
	 * The form the library calls for a timeout, no network, or an error answer with a JSON body.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		activity.loadingDialog.dismiss();
		CustomToast.showShort(activity,R.string.pwd_change_fail);
		LogUtil.info("", "trace....修改密码失败");
	}
	/**
	 * The form the library calls for an error answer whose body is not JSON; it fails the same way.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// The cast picks the JSONObject overload over the JSONArray one, so the dialog, toast and
		// log for both failure forms are handled in one place.
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}
}

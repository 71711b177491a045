/*
 * Parses the server version response for SettingActivity. It stores version, stores isup as
 * forceUpdate and stores downloadPath as updateUrl, then derives the APK file name. It then shows
 * either the new-version dialog or a centered toast saying the app is newest. JSON errors and
 * request failures show the check_error toast.
 */
package com.rennetec.iball.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.VersionUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//版本检查回调
class VersionCheckCallback extends JsonHttpResponseHandler
{
	final SettingActivity	activity;

	VersionCheckCallback(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json)
	{
		super.onSuccess(statusCode, headers, json);
		try
		{
			JSONObject res = json.getJSONObject("arrayData");
			activity.serverVersion = res.getString("version");
			activity.forceUpdate = res.getInt("isup");
			activity.updateUrl = res.getString("downloadPath");

			// fileName is everything after the last slash, with .apk added if missing; for
			// example, a path ending in /files/app_v2 gives app_v2.apk.
			activity.fileName = activity.updateUrl.substring(activity.updateUrl.lastIndexOf("/") + 1, activity.updateUrl.length());
			if (!activity.fileName.endsWith(".apk")) activity.fileName += ".apk";

			// Both versions are reduced to their digits, so 1.2.3 gives 123; these values only
			// gate the comparison and the log, while compareVersion works on the full strings.
			Integer nativeCode = Integer.valueOf(activity.versionName.replaceAll("\\D", ""));
			Integer serverCode = Integer.valueOf(res.getString("version").replaceAll("\\D", ""));
			LogUtil.info("SettingActivity", "checkVersion()...... nativeVersion = " + nativeCode + " serviceVersion = " + serverCode);

			if (nativeCode != null && serverCode != null)
			{
				if (VersionUtils.compareVersion(activity.serverVersion, activity.versionName) > 0)
				{
					activity.showNewVersionDialog();
				}
				else
				{
					Toast toast = Toast.makeText(activity, activity.getString(R.string.newest), 3000);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
		catch (JSONException e)
		{
			Toast.makeText(activity, R.string.check_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		super.onFailure(statusCode, headers, responseString, throwable);
		Toast.makeText(activity, R.string.check_error, Toast.LENGTH_SHORT).show();
	}
}

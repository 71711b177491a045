/*
 * Handles the leaderboard response for TopActivity. Each arrayData entry yields a score string and
 * a display name, added to rankScores and rankNames. The list is then refreshed and the loading
 * dialog dismissed. A network failure shows a toast, and finish and cancel also dismiss the
 * dialog.
 */
package com.rennetec.iball.activity;

import android.util.Log;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

//获取分数回调
class TopScoreCallback extends JsonHttpResponseHandler
{
	final TopActivity	activity;

	TopScoreCallback(TopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject result)
	{
		super.onSuccess(statusCode, headers, result);

		try
		{
			Log.d("TopActivity", result.toString());
			String retMessage = result.getString("retMessage");
			JSONArray arrayData = result.getJSONArray("arrayData");
			Log.d("top10", "retMessage:" + retMessage + "arrayData:" + arrayData.toString());
			for (int i = 0; i < arrayData.length(); i++)
			{
				JSONObject item = (JSONObject) arrayData.get(i);
				// The score is parsed as an int and integer-divided by 10000; for example,
				// "1234567" becomes "123".
				String score = "" + Integer.parseInt(item.getString("score")) / 10000;
				activity.rankScores.add(score);
				String name = item.getString("name");
				// Names of 11 or more characters keep the first three and last four characters
				// with one star between; for example, abcdefghijk becomes abc*hijk.
				if (name.length() >= 11)
				{
					name = name.substring(0, 3) + "*" + name.substring(name.length() - 4, name.length());
				}
				activity.rankNames.add(name);
			}
			activity.refreshRankList();
			activity.loadingDialog.dismiss();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		super.onFailure(statusCode, headers, responseString, throwable);
		Log.d("TopActivity", "连接失败！");
		Toast.makeText(activity, activity.getResources().getString(R.string.error_network_unavaiable), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel()
	{
		super.onCancel();
		activity.loadingDialog.dismiss();
	}

	@Override
	public void onFinish()
	{
		super.onFinish();
		activity.loadingDialog.dismiss();
	}
}

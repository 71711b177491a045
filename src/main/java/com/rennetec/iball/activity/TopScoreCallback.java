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
			String code = result.getString("retMessage");
			JSONArray json = result.getJSONArray("arrayData");
			Log.d("top10", "retMessage:" + code + "arrayData:" + json.toString());
			for (int i = 0; i < json.length(); i++)
			{
				JSONObject obj = (JSONObject) json.get(i);
				String str = "" + Integer.parseInt(obj.getString("score")) / 10000;
				activity.rankScores.add(str);
				String s = obj.getString("name");
				if (s.length() >= 11)
				{
					s = s.substring(0, 3) + "*" + s.substring(s.length() - 4, s.length());
				}
				activity.rankNames.add(s);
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

/*
 * Handles the xUtils string response of the assessment upload. The body is parsed as JSON, and
 * only when reCode is 1 does it set the competitive-exit flag, launch the game chosen by gameType,
 * and close both the static AssesActivity.currentActivity and the result screen. A network failure
 * shows a long time-out toast, and a body that is not JSON is only printed.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.view.CustomToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class AssessResultCallback extends RequestCallBack<String> {
	int gameType;
	AssessResultActivity activity;

	AssessResultCallback(AssessResultActivity activity, int gameType) {
		this.activity = activity;
		this.gameType = gameType;
	}

	@Override
	public void onStart() {
		System.out.println("开始");
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		System.out.println("传输");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		System.out.println(responseInfo.result);
		try {
			JSONObject jsonObject = new JSONObject(responseInfo.result);
			if (1 == jsonObject.getInt("reCode")) {
				AppConfig.getInstance().setCompetitiveExit(true);
				// Game type 3 opens the fish game and 2 the weight-lifting game; any other value
				// launches nothing but still closes both screens.
				if (gameType == 3) {
					activity.startFishGame();
				} else if (gameType == 2) {
					activity.startWeightLiftingGame();
				}
				// currentActivity is a static that can be null here, so it is checked before
				// finish is called on it.
				if (AssesActivity.currentActivity != null) {
					AssesActivity.currentActivity.finish();
				}
				activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		CustomToast.showLong(activity, R.string.error_network_time_out);
	}
}

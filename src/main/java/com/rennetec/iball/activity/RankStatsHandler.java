package com.rennetec.iball.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fills the four exercise scores from the server and scales each one by its maximum before drawing
 * them.
 */
class RankStatsHandler extends JsonHttpResponseHandler {

    final PaiHangActivity activity;

    RankStatsHandler(PaiHangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Any missing key or unparsable number throws. It is caught below, and the exerciseView
        // update is then skipped.
        try {
            Log.d("PaiHangActivity", response.toString());
            // Each score arrives as a string. nickName, avatarUrl, imeiLabel and rankLabel hold
            // the raw gamePShake and shrinkNumbers values.
            activity.nickName = response.getString("gamePShakeExplosive");
            activity.avatarUrl = response.getString("gamePShakeGrip");
            activity.imeiLabel = response.getString("shrinkNumbers");
            activity.rankLabel = response.getString("gamePShakeContinue");
            // An empty string counts as 0. Any other non-number throws NumberFormatException.
            if (TextUtils.isEmpty(activity.nickName)) {
                activity.baofaScore = 0;
            } else {
                activity.baofaScore = Float.parseFloat(activity.nickName);
            }
            if (TextUtils.isEmpty(activity.avatarUrl)) {
                activity.jinwoScore = 0;
            } else {
                activity.jinwoScore = Float.parseFloat(activity.avatarUrl);
            }
            if (TextUtils.isEmpty(activity.imeiLabel)) {
                activity.chongfuScore = 0;
            } else {
                activity.chongfuScore = Float.parseFloat(activity.imeiLabel);
            }
            if (TextUtils.isEmpty(activity.rankLabel)) {
                activity.chijiuScore = 0;
            } else {
                activity.chijiuScore = Float.parseFloat(activity.rankLabel);
            }
            activity.rankType = response.getInt("maxGamePShakeExplosive");
            activity.pageIndex = response.getInt("maxGamePShakeGrip");
            activity.pageSize = response.getInt("maxShrinkNumbers");
            activity.totalCount = response.getInt("maxGamePShakeContinue");

            activity.initGestureDetector();
            // This is float division, so each score becomes a fraction of its maximum, e.g. 45 /
            // 90 = 0.5. A zero maximum gives Infinity or NaN, not an exception.
            activity.baofaScore /= activity.rankType;
            activity.jinwoScore /= activity.pageIndex;
            activity.chongfuScore /= activity.pageSize;
            activity.chijiuScore /= activity.totalCount;

            activity.exerciseView
                    .fulushState2(activity.chongfuScore, activity.jinwoScore, activity.chijiuScore, activity.baofaScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        super.onFailure(statusCode, headers, responseString, error);
        activity.exerciseView
                .fulushState2(activity.chongfuScore, activity.jinwoScore, activity.chijiuScore, activity.baofaScore);
        Log.d("PaiHangActivity", "连接失败！");
        Toast.makeText(activity, activity.getResources().getString(R.string.error_network_unavaiable), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.loadingDialog.dismiss();
    }
}

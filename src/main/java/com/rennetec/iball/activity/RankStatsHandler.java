/*
 * Loads PaiHangActivity's four exercise scores and their maxima from the server and stores them on
 * the activity. It refreshes the score views with the raw values, then divides each score by its
 * maximum and passes the four ratios to the exercise view. On failure the view is drawn with
 * whatever scores the activity already holds.
 */
package com.rennetec.iball.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class RankStatsHandler extends JsonHttpResponseHandler {

    final PaiHangActivity activity;

    RankStatsHandler(PaiHangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            Log.d("PaiHangActivity", response.toString());
            // Each score arrives as a string. baofaText, jinwoText, chongfuText and chijiuText hold
            // the raw gamePShake and shrinkNumbers values.
            activity.baofaText = response.getString("gamePShakeExplosive");
            activity.jinwoText = response.getString("gamePShakeGrip");
            activity.chongfuText = response.getString("shrinkNumbers");
            activity.chijiuText = response.getString("gamePShakeContinue");
            // An empty or null string counts as 0 and never reaches Float.parseFloat, which throws
            // NumberFormatException on empty input.
            if (TextUtils.isEmpty(activity.baofaText)) {
                activity.baofaScore = 0;
            } else {
                activity.baofaScore = Float.parseFloat(activity.baofaText);
            }
            if (TextUtils.isEmpty(activity.jinwoText)) {
                activity.jinwoScore = 0;
            } else {
                activity.jinwoScore = Float.parseFloat(activity.jinwoText);
            }
            if (TextUtils.isEmpty(activity.chongfuText)) {
                activity.chongfuScore = 0;
            } else {
                activity.chongfuScore = Float.parseFloat(activity.chongfuText);
            }
            if (TextUtils.isEmpty(activity.chijiuText)) {
                activity.chijiuScore = 0;
            } else {
                activity.chijiuScore = Float.parseFloat(activity.chijiuText);
            }
            // The maxima are read as ints. A missing or non-numeric field jumps to the catch after
            // the scores are stored but before any view is updated.
            activity.maxBaofa = response.getInt("maxGamePShakeExplosive");
            activity.maxJinwo = response.getInt("maxGamePShakeGrip");
            activity.maxChongfu = response.getInt("maxShrinkNumbers");
            activity.maxChijiu = response.getInt("maxGamePShakeContinue");

            // updateScoreViews runs before the divisions, so the views show raw scores. The fields
            // then hold ratios: a score of 30 with a max of 120 becomes 0.25.
            activity.updateScoreViews();
            // Float division by a zero max gives Infinity or NaN instead of throwing.
            activity.baofaScore /= activity.maxBaofa;
            activity.jinwoScore /= activity.maxJinwo;
            activity.chongfuScore /= activity.maxChongfu;
            activity.chijiuScore /= activity.maxChijiu;

            // The arguments go in the order chongfu, jinwo, chijiu, baofa, not the order the
            // fields were read.
            activity.exerciseView
                    .fulushState2(activity.chongfuScore, activity.jinwoScore, activity.chijiuScore, activity.baofaScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        super.onFailure(statusCode, headers, responseString, error);
        // Redraws with the scores already on the activity. After an earlier success these are the
        // scaled ratios; before any success they are the activity's initial values.
        activity.exerciseView
                .fulushState2(activity.chongfuScore, activity.jinwoScore, activity.chijiuScore, activity.baofaScore);
        Log.d("PaiHangActivity", "连接失败！");
        Toast.makeText(activity, activity.getResources().getString(R.string.error_network_unavaiable), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Both cancel and finish dismiss the loading dialog, so it closes however the request
        // ends.
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.loadingDialog.dismiss();
    }
}

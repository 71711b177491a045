/*
 * Receives the total-score reply for AthleticsFragment and writes it straight into the fragment's
 * fields. Raw strings are parsed to floats and shown as integers through updateScoreViews, then
 * divided by server-supplied maxima and passed to the chart view. A network failure clears the
 * chart and shows a toast.
 */
package com.rennetec.iball.course;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import com.rennetec.iball.utils.LogUtil;

class RankScoreHandler extends JsonHttpResponseHandler {
    final AthleticsFragment owner;

    RankScoreHandler(AthleticsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            LogUtil.warn("PaiHangActivity", response.toString());
            owner.explosiveText = response.getString("gamePShakeExplosive");
            owner.gripText = response.getString("gamePShakeGrip");
            owner.shrinkText = response.getString("shrinkNumbers");
            owner.continueText = response.getString("gamePShakeContinue");
            // An empty string counts as zero; otherwise the text must parse as a float.
            if (!TextUtils.isEmpty(owner.explosiveText)) {
                owner.explosiveScore = Float.parseFloat(owner.explosiveText);
            } else {
                owner.explosiveScore = 0;
            }

            if (!TextUtils.isEmpty(owner.gripText)) {
                owner.gripScore = Float.parseFloat(owner.gripText);
            } else {
                owner.gripScore = 0;
            }

            if (!TextUtils.isEmpty(owner.shrinkText)) {
                owner.shrinkScore = Float.parseFloat(owner.shrinkText);
            } else {
                owner.shrinkScore = 0;
            }

            if (!TextUtils.isEmpty(owner.continueText)) {
                owner.continueScore = Float.parseFloat(owner.continueText);
            } else {
                owner.continueScore = 0;
            }
            owner.maxExplosive = response.getInt("maxGamePShakeExplosive");
            owner.maxGrip = response.getInt("maxGamePShakeGrip");
            owner.maxShrink = response.getInt("maxShrinkNumbers");
            owner.maxContinue = response.getInt("maxGamePShakeContinue");
            owner.updateScoreViews();
            // scale each score to its maximum for the chart
            owner.explosiveScore = owner.explosiveScore / owner.maxExplosive;
            owner.gripScore = owner.gripScore / owner.maxGrip;
            owner.shrinkScore = owner.shrinkScore / owner.maxShrink;
            owner.continueScore = owner.continueScore / owner.maxContinue;

            // Arguments go in the order shrink, grip, continue, explosive, which differs from the
            // order of the fields above.
            owner.exerciseView.fulushState2(owner.shrinkScore, owner.gripScore, owner.continueScore, owner.explosiveScore);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Resets the chart to zero and shows the network-unavailable toast; the score texts keep
        // their previous values.
        super.onFailure(statusCode, headers, responseString, throwable);
        owner.exerciseView.fulushState2(0, 0, 0, 0);
        Toast.makeText(owner.activity, owner.activity.getString(R.string.error_network_unavaiable), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

}

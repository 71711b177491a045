/*
 * Reads the user's four score values and their maxima from the total-score reply into
 * RankingFragment's fields and shows the raw scores as text. It then turns each score into a
 * fraction of its maximum for the MyExercise chart. Failure clears the chart to zeros and shows a
 * network toast; cancel and finish dismiss the shared loading dialog.
 */
package com.rennetec.iball.course;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rennetec.iball.R;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ScoreResponseHandler extends JsonHttpResponseHandler {
    final RankingFragment fragment;

    ScoreResponseHandler(RankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            Log.d("PaiHangActivity", response.toString());
            fragment.rawExplosive = response.getString("gamePShakeExplosive");
            fragment.rawGrip = response.getString("gamePShakeGrip");
            fragment.rawShrink = response.getString("shrinkNumbers");
            fragment.rawContinue = response.getString("gamePShakeContinue");

            // An empty string counts as 0. A non-numeric string makes parseFloat throw
            // NumberFormatException, caught below, which skips the maxima, the text update and the
            // chart.
            if (!TextUtils.isEmpty(fragment.rawExplosive))
                fragment.explosiveScore = Float.parseFloat(fragment.rawExplosive) + 0F;
            else
                fragment.explosiveScore = 0 + 0F;
            if (!TextUtils.isEmpty(fragment.rawGrip))
                fragment.gripScore = Float.parseFloat(fragment.rawGrip) + 0F;
            else
                fragment.gripScore = 0 + 0F;
            if (!TextUtils.isEmpty(fragment.rawShrink))
                fragment.repeatScore = Float.parseFloat(fragment.rawShrink) + 0F;
            else
                fragment.repeatScore = 0 + 0F;
            if (!TextUtils.isEmpty(fragment.rawContinue))
                fragment.continueScore = Float.parseFloat(fragment.rawContinue) + 0F;
            else
                fragment.continueScore = 0 + 0F;
            // getInt throws if a maximum is missing, which stops before the text and chart are
            // updated, although the score fields already hold the new raw values.
            fragment.maxExplosive = response.getInt("maxGamePShakeExplosive");
            fragment.maxGrip = response.getInt("maxGamePShakeGrip");
            fragment.maxShrink = response.getInt("maxShrinkNumbers");
            fragment.maxContinue = response.getInt("maxGamePShakeContinue");
            // Runs before the division, so the text shows raw figures.
            fragment.updateScoreViews();

            // Float division: a score of 45 with a maximum of 90 becomes 0.5. A maximum of 0
            // throws nothing but gives Infinity, or NaN when the score is also 0.
            fragment.explosiveScore /= fragment.maxExplosive;
            fragment.gripScore /= fragment.maxGrip;
            fragment.repeatScore /= fragment.maxShrink;
            fragment.continueScore /= fragment.maxContinue;
            // The argument order differs from the field order above: repeat, grip, continue,
            // explosive.
            fragment.exerciseView.fulushState2(fragment.repeatScore, fragment.gripScore, fragment.continueScore,
                    fragment.explosiveScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // Only the chart is cleared here; RankResponseHandler's failure path zeroes the score
        // text.
        fragment.exerciseView.fulushState2(0, 0, 0, 0);
        Toast.makeText(fragment.activity, fragment.activity.getString(R.string.error_network_unavaiable),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        fragment.loadingDialog2.dismiss();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.loadingDialog2.dismiss();
    }

}

/*
 * Handles a string reply holding the user's rank and best score in three categories, "fishing",
 * "weight" and "flying", and updates the host AthleticsFragment's matching views. The reply is
 * used only when its "reCode" is 1. On any other code, or on request failure, the views stay as
 * they were, and a JSON error keeps only what was written before it. The start and progress
 * callbacks only print to standard output.
 */
package com.rennetec.iball.course;

import android.view.View;

import com.rennetec.iball.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class RankRequestCallback extends
        RequestCallBack<String> {
    final AthleticsFragment     host;


    RankRequestCallback(AthleticsFragment host) {
        super();
        this.host = host;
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
            JSONObject jo = new JSONObject(responseInfo.result);
            int reCode = jo.getInt("reCode");
            if (1 == reCode) {
                JSONObject arrayData = jo.getJSONObject("arrayData");
                JSONObject fishing = arrayData.getJSONObject("fishing");
                JSONObject weight = arrayData.getJSONObject("weight");
                JSONObject flying = arrayData.getJSONObject("flying");
                // A rank of zero or less means no result: the view named NoResultLayout is hidden
                // and the NoResultText is shown; a positive rank does the reverse and fills in the
                // rank and score.
                if (fishing.getInt("rank") <= 0) {
                    host.fishingNoResultLayout.setVisibility(View.GONE);
                    host.fishingNoResultText.setVisibility(View.VISIBLE);
                } else {
                    host.fishingNoResultLayout
                            .setVisibility(View.VISIBLE);
                    host.fishingNoResultText.setVisibility(View.GONE);
                    host.fishingRankText.setText(Integer
                            .toString(fishing.getInt("rank")));
                    // The score and the unit string are joined without a space, so a score of 85
                    // shows as "85" followed directly by the score string.
                    host.fishingBestScore.setText(Integer.toString(fishing
                            .getInt("score")) + host.getString(R.string.score));
                }
                if (weight.getInt("rank") <= 0) {
                    host.weightNoResultLayout.setVisibility(View.GONE);
                    host.weightNoResultText.setVisibility(View.VISIBLE);
                } else {
                    host.weightNoResultLayout
                            .setVisibility(View.VISIBLE);
                    host.weightNoResultText.setVisibility(View.GONE);
                    host.weightBestScore.setText(Integer.toString(weight
                            .getInt("score")) + host.getString(R.string.score));
                    host.weightRankText.setText(Integer.toString(weight
                            .getInt("rank")));
                }
                if (flying.getInt("rank") <= 0) {
                    host.flyingNoResultLayout.setVisibility(View.GONE);
                    host.flyingNoResultText.setVisibility(View.VISIBLE);
                } else {
                    host.flyingNoResultLayout
                            .setVisibility(View.VISIBLE);
                    host.flyingNoResultText.setVisibility(View.GONE);
                    host.flyingBestScore.setText(Integer.toString(flying
                            .getInt("score")) + host.getString(R.string.score));
                    host.flyingRankText.setText(Integer.toString(flying
                            .getInt("rank")));
                }
            }
        } catch (JSONException e) {
            // A JSONException partway through keeps the categories already updated, since nothing
            // is rolled back.
            e.printStackTrace();
        }

        System.out.println(responseInfo.result);
    }

    /**
     * The empty body leaves the views showing whatever they held before the request.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
    }
}

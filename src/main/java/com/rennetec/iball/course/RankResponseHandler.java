/*
 * Fills the three leaderboard rows of RankingFragment from the rank reply: "prev" goes to the
 * first row, "self" to the second and "next" to the third, each with a masked name, a score and a
 * rank label. On success the rank layout is shown and the no-rank text hidden. On failure the four
 * personal score figures are set to "0" and a network toast appears. The loading dialog is
 * dismissed on success, failure, cancel and finish, so repeated dismiss calls on the same dialog
 * are expected.
 */
package com.rennetec.iball.course;

import android.view.View;
import android.widget.Toast;

import com.rennetec.iball.R;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class RankResponseHandler extends JsonHttpResponseHandler {
    final RankingFragment fragment;

    RankResponseHandler(RankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Dismissed before parsing, so a parse error cannot leave the dialog on screen.
        fragment.loadingDialog2.dismiss();
        try {
            // arrayData must be an object holding prev, self and next; a missing key throws
            // JSONException, caught below, so the rank layout stays hidden and the no-rank text
            // stays visible.
            JSONObject jsonObject = response.getJSONObject("arrayData");
            // An empty arrayData object runs no pass but still reaches the lines that show the
            // rank layout.
            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject jsonFirst = jsonObject.getJSONObject("prev");
                String namefirst = jsonFirst.getString("name");
                // Names of 11 or more characters keep the first three and last four characters
                // around a star, so "abcdefghijk" becomes "abc*hijk". Shorter names are shown
                // whole, so the substrings never go out of range.
                if (namefirst.length() >= 11) {
                    String name2 = namefirst.substring(0, 3) + "*"
                            + namefirst.substring(namefirst.length() - 4, namefirst.length());
                    fragment.firstNameView.setText(name2);
                } else {
                    fragment.firstNameView.setText(namefirst);
                }
                // Integer division drops the remainder: a score of 123456 shows as 12, and
                // anything under 10000 shows as 0.
                int scorefirst = jsonFirst.getInt("score") / 10000;
                fragment.firstScoreView.setText(scorefirst + " " + fragment.getResources().getString(R.string.score));
                int paimingfirst = jsonFirst.getInt("top");
                // The rank label text is followed directly by the number, with no separator added
                // here.
                fragment.firstRankView.setText(fragment.getResources().getString(R.string.rank) + paimingfirst);

                JSONObject jsonSecond = jsonObject.getJSONObject("self");
                String namesecond = jsonSecond.getString("name");
                if (namesecond.length() >= 11) {
                    String name2 = namesecond.substring(0, 3) + "*"
                            + namesecond.substring(namesecond.length() - 4, namesecond.length());
                    fragment.secondNameView.setText(name2);
                } else {
                    fragment.secondNameView.setText(namesecond);
                }
                int scoresecond = jsonSecond.getInt("score") / 10000;
                fragment.secondScoreView.setText(scoresecond + " " + fragment.getResources().getString(R.string.score));
                int paimingsecond = jsonSecond.getInt("top");
                fragment.secondRankView.setText(fragment.getResources().getString(R.string.rank) + paimingsecond);

                JSONObject jsonThird = jsonObject.getJSONObject("next");
                String namethird = jsonThird.getString("name");
                if (namethird.length() >= 11) {
                    String name2 = namethird.substring(0, 3) + "*"
                            + namethird.substring(namethird.length() - 4, namethird.length());
                    fragment.thirdNameView.setText(name2);
                } else {
                    fragment.thirdNameView.setText(namethird);
                }
                int scorethird = jsonThird.getInt("score") / 10000;
                fragment.thirdScoreView.setText(scorethird + " " + fragment.getResources().getString(R.string.score));
                int paimingthird = jsonThird.getInt("top");
                fragment.thirdRankView.setText(fragment.getResources().getString(R.string.rank) + paimingthird);
            }
            // Reached only if nothing above threw.
            fragment.rankLayout.setVisibility(View.VISIBLE);
            fragment.noRankView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // Failure zeroes the personal score texts; this handler leaves the leaderboard rows
        // untouched.
        fragment.explosiveView.setText("0");
        fragment.gripView.setText("0");
        fragment.chongfuScoreView.setText("0");
        fragment.chijiuScoreView.setText("0");
        fragment.loadingDialog2.dismiss();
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

/*
 * Fills PaiHangActivity's ranking panel from the server reply. The arrayData object holds prev,
 * self and next entries, which fill the first, second and third rows. For each entry the name is
 * masked, the score is divided by 10000 and followed by the score label, and the top value follows
 * the rank label. Success, cancel and finish all dismiss the loading dialog, and failure also
 * shows a network error toast.
 */
package com.rennetec.iball.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class RankListHandler extends JsonHttpResponseHandler {

    final PaiHangActivity activity;

    RankListHandler(PaiHangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Dismissed before parsing, so a parse error below still leaves no dialog on screen.
        activity.loadingDialog.dismiss();

        JSONObject jsonObject;
        try {
            jsonObject = response.getJSONObject("arrayData");
            Log.d("PaiHangActivity", "排行：" + jsonObject.toString());
            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject first = jsonObject.getJSONObject("prev");
                String name = first.getString("name");
                // A name of 11 or more characters keeps its first 3 and last 4 characters around
                // one asterisk. For example, 12345678901 becomes 123*8901.
                if (name.length() >= 11) {
                    name = name.substring(0, 3) + "*" + name.substring(name.length() - 4, name.length());
                }
                activity.firstUserName.setText(name);
                // Integer division drops the remainder: a score of 25999 shows as 2.
                int firstS = first.getInt("score") / 10000;
                activity.firstScore.setText(firstS + activity.getResources().getString(R.string.score));
                int firstT = first.getInt("top");
                // The rank label comes before the number, while the score label comes after it.
                activity.firstRank.setText(activity.getResources().getString(R.string.rank) + firstT);
                JSONObject second = jsonObject.getJSONObject("self");
                String name2 = second.getString("name");
                if (name2.length() >= 11) {
                    name2 = name2.substring(0, 3) + "*" + name2.substring(name2.length() - 4, name2.length());
                }
                activity.secondUserName.setText(name2);
                int secondS = second.getInt("score") / 10000;
                activity.secondScore.setText(secondS + activity.getResources().getString(R.string.score));
                int secondT = second.getInt("top");
                activity.secondRank.setText(activity.getResources().getString(R.string.rank) + secondT);
                JSONObject third = jsonObject.getJSONObject("next");
                String name3 = third.getString("name");
                if (name3.length() >= 11) {
                    name3 = name3.substring(0, 3) + "*" + name3.substring(name3.length() - 4, name3.length());
                }
                activity.thirdUserName.setText(name3);
                int thirdS = third.getInt("score") / 10000;
                activity.thirdScore.setText(thirdS + activity.getResources().getString(R.string.score));
                int thirdT = third.getInt("top");
                activity.thirdRank.setText(activity.getResources().getString(R.string.rank) + thirdT);
            }
            // The panel is shown, and the empty view hidden, only when all three rows parse. A
            // missing key or a wrong type jumps to the catch and leaves both views as they were.
            activity.rankLayout.setVisibility(View.VISIBLE);
            activity.noRankView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        super.onFailure(statusCode, headers, responseString, error);
        Log.d("PaiHangActivity", "连接失败！");
        activity.loadingDialog.dismiss();
        // The toast uses the activity as its context, shown after the dialog is dismissed.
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
        // onFinish follows both success and failure, so every completed request ends with the
        // dialog dismissed.
        activity.loadingDialog.dismiss();
    }
}

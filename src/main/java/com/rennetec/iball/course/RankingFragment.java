/*
 * Shows the ranking tab: four personal score figures, an exercise chart drawn by MyExercise, and a
 * three-row leaderboard of the entries before, at and after the user. loadRanking posts the device
 * id, token and user name twice: to the total-score URL with ScoreResponseHandler, and to the rank
 * URL with RankResponseHandler. The two replies may arrive in either order, and each writes
 * straight into this fragment's package-private views and fields. A loading dialog is shown before
 * the requests, and the handlers dismiss it. Each time the tab is shown again, onHiddenChanged
 * resets the views to zero and the empty-rank state, then repeats both requests.
 */
package com.rennetec.iball.course;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.TopActivity;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.view.AppDialog;
import com.rennetec.iball.view.MyExercise;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends BaseFragment implements View.OnClickListener {
    TextView explosiveView, gripView;
    TextView chongfuScoreView;
    TextView chijiuScoreView;
    TextView firstScoreView;
    TextView secondScoreView;
    TextView thirdScoreView;
    TextView firstNameView;
    TextView secondNameView;
    TextView thirdNameView;
    TextView firstRankView;
    TextView secondRankView;
    TextView thirdRankView;
    LinearLayout rankLayout;
    TextView noRankView;
    MyExercise exerciseView;

    /**
     * ScoreResponseHandler fills these with the raw values, then divides them in place by the
     * matching max fields, so after a reply they hold ratios rather than the numbers shown as
     * text.
     */
    float explosiveScore;
    float gripScore;
    float repeatScore;
    float continueScore;

    private static final String TAG = "PaiHangActivity";
    private TextView leftHeaderView;
    private TextView labelView;
    private TextView hintView;
    private TextView statusView;
    private PostInfo postInfo;

    /**
     * RankAdapter reads names and scores from these by position; it does not read rankList and
     * numbers rows from the position instead.
     */
    private List nameList;
    private List scoreList;
    private List rankList;
    private RelativeLayout contentLayout;

    private View rootView5;

    /**
     * Shared with both response handlers, which dismiss it on cancel and finish. It is reassigned
     * in onHiddenChanged, so a handler dismisses whichever dialog is current when its callback
     * runs.
     */
    AppDialog loadingDialog2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView5 = inflater.inflate(R.layout.activity_paihang, null);
        initViews();
        // initViews must run first, because it creates the dialog and binds every view the
        // handlers write to.
        loadRanking();
        return rootView5;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A new dialog is made each time the tab reappears, replacing the reference to the
            // earlier one.
            loadingDialog2 = new AppDialog(activity, R.layout.dialog_loading, 0,
                    R.style.custom_loading_dialog);
            loadingDialog2.show();
            // Clearing the chart, scores and leaderboard first means a failed request leaves zeros
            // and the no-rank text rather than the previous figures.
            exerciseView.fulushState2(0, 0, 0, 0);
            rankLayout.setVisibility(View.GONE);
            noRankView.setVisibility(View.VISIBLE);
            explosiveScore = 0;
            gripScore = 0;
            repeatScore = 0;
            continueScore = 0;
            updateScoreViews();
            loadRanking();
        }
    }

    private void initViews() {
        loadingDialog2 = new AppDialog(activity, R.layout.dialog_loading, 0,
                R.style.custom_loading_dialog);
        loadingDialog2.show();
        exerciseView = (MyExercise) rootView5.findViewById(R.id.my_exercise);
        leftHeaderView = (TextView) rootView5.findViewById(R.id.tv_header_left);
        // The left header button is hidden but still given the listener; onClick has no case for
        // its id.
        leftHeaderView.setVisibility(View.GONE);
        leftHeaderView.setOnClickListener(this);
        rootView5.findViewById(R.id.tv_header_right).setOnClickListener(this);

        explosiveView = (TextView) rootView5.findViewById(R.id.tv_baofa_score);
        gripView = (TextView) rootView5.findViewById(R.id.tv_jinwo_score);

        chongfuScoreView = (TextView) rootView5.findViewById(R.id.tv_chongfu_score);
        chijiuScoreView = (TextView) rootView5.findViewById(R.id.tv_chijiu_score);

        firstScoreView = (TextView) rootView5.findViewById(R.id.tv_paihang_1stScore);
        secondScoreView = (TextView) rootView5.findViewById(R.id.tv_paihang_2ndScore);
        thirdScoreView = (TextView) rootView5.findViewById(R.id.tv_paihang_3rdScore);

        firstNameView = (TextView) rootView5.findViewById(R.id.tv_paihang_1stUserName);
        secondNameView = (TextView) rootView5.findViewById(R.id.tv_paihang_2ndUserName);
        thirdNameView = (TextView) rootView5.findViewById(R.id.tv_paihang_3rdUserName);

        firstRankView = (TextView) rootView5.findViewById(R.id.tv_paihang_1stpaiming);
        secondRankView = (TextView) rootView5.findViewById(R.id.tv_paihang_2ndpaiming);
        thirdRankView = (TextView) rootView5.findViewById(R.id.tv_paihang_3rdpaiming);

        rankLayout = (LinearLayout) rootView5.findViewById(R.id.ll_rank);
        noRankView = (TextView) rootView5.findViewById(R.id.tv_norank);

        nameList = new ArrayList();
        scoreList = new ArrayList();
        rankList = new ArrayList();
    }

    private void loadRanking() {
        // Both requests share these three values, which are read again on every load, so a change
        // of login is picked up on the next reload.
        String mobileIMEI = ApplicationManager.getDeviceId2();
        String token = AppConfig.getInstance().getToken();
        String userName = AppConfig.getInstance().getUserName();
        requestTotalScore(mobileIMEI, token, userName);
        requestRankList(mobileIMEI, token, userName);
    }

    private void requestTotalScore(String mobileIMEI, String token, String userName) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();

        try {
            // With Android's org.json, a null value removes the key instead of failing, so a null
            // token or user name is simply absent from the request.
            json.put("mobileIMEI", mobileIMEI);
            json.put("token", token);
            json.put("userName", userName);
            // the token is left out of the log output
            JSONObject logged = new JSONObject(json.toString());
            logged.remove("token");
            Log.d(TAG, "json:" + logged.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole object goes under a single jsonData parameter.
        params.put("jsonData", json);
        // Ten-second timeout, given in milliseconds: 1000 * 10 = 10000.
        client.setTimeout(1000 * 10);
        client.post(ApiUrls.MY_TOTAL_SCORE_URL, params, new ScoreResponseHandler(this));
    }

    @Override
    public void onResult(Command command, Object result) {
        super.onResult(command, result);
        switch (command.action) {
            case POST_DETAIL:
                postInfo = (PostInfo) result;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_right:
                // Only the right header button has an action.
                openActivity(TopActivity.class);
                break;
            default:
                break;
        }
    }

    void updateScoreViews() {
        // The int cast truncates, so 87.9 shows as "87". ScoreResponseHandler calls this before
        // dividing by the maxima, so the text shows raw values while the chart gets ratios.
        explosiveView.setText((int) explosiveScore + "");
        gripView.setText((int) gripScore + "");
        chongfuScoreView.setText((int) repeatScore + "");
        chijiuScoreView.setText((int) continueScore + "");
    }

    private void requestRankList(String mobileIMEI, String token, String userName) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("mobileIMEI", mobileIMEI);
            json.put("token", token);
            json.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same parameters as requestTotalScore, but they are not logged.
        params.put("jsonData", json);
        client.setTimeout(1000 * 10);
        client.post(ApiUrls.MY_SCORE_RANK_URL, params, new RankResponseHandler(this));
    }

    /**
     * The maxima from the total-score reply, used as divisors, and the raw score strings kept as
     * received before parsing.
     */
    int maxExplosive, maxGrip, maxShrink, maxContinue;
    String rawExplosive, rawGrip, rawShrink, rawContinue;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows nameList; scoreList must hold at least as many entries, or
            // getView throws IndexOutOfBoundsException.
            return nameList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder rankViewHolder;
            // View reuse: a recycled row keeps its holder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_paihang_rank, null);
                rankViewHolder = new RankViewHolder();
                rankViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_rank_username);
                rankViewHolder.scoreView = (TextView) convertView.findViewById(R.id.tv_rank_score);
                rankViewHolder.rankView = (TextView) convertView.findViewById(R.id.tv_rank_paiming);
                convertView.setTag(rankViewHolder);
            } else {
                rankViewHolder = (RankViewHolder) convertView.getTag();
            }
            rankViewHolder.nameView.setText(nameList.get(position) + "");
            rankViewHolder.scoreView.setText(scoreList.get(position) + "");
            // The rank shown is the 1-based row position, so row 0 shows "1".
            rankViewHolder.rankView.setText((position + 1) + "");
            return convertView;
        }

        class RankViewHolder {
            TextView nameView;
            TextView scoreView;
            TextView rankView;
        }
    }
}

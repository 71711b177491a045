/*
 * Drives a competition screen: it shows the user's four physical scores on a chart and as text, a
 * ranking panel, three game entries, and a power button that reflects the Bluetooth link. Views
 * are bound once in initViews after inflation. Server data then comes in through requestGameInfo
 * (xUtils, handled by RankRequestCallback) and through the two loopj requests fired by loadScores,
 * whose handlers write back into this fragment's package-private fields. Connection changes arrive
 * through BleReceiver, registered in onCreate and unregistered in onDestroy, which calls
 * showBleConnected, showBleDisconnected and batteryBar directly. Becoming visible or opening the
 * rank tab runs resetState, which clears the display and re-requests the scores.
 */
package com.rennetec.iball.course;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.CatFlyActivity;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.activity.FishActivity;
import com.rennetec.iball.activity.TopActivity;
import com.rennetec.iball.activity.WeightLiftingActivity;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.utils.DataFile;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.LogUtil2;
import com.rennetec.iball.view.MyExercise;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AthleticsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag; BleReceiver and RankScoreHandler log under the same literal string.
     */
    private static final String TAG = "PaiHangActivity";
    TextView chijiuScore;
    /**
     * Views of the top-three ranking rows. rankLayout wraps them and noRankText stands in for
     * them; resetState hides the rows and shows the placeholder.
     */
    TextView firstScore;
    TextView secondScore;
    TextView thirdScore;
    TextView firstUserName;
    TextView secondUserName;
    TextView thirdUserName;
    TextView firstRank;
    TextView secondRank;
    TextView thirdRank;
    LinearLayout rankLayout;
    TextView noRankText;
    /**
     * Backing lists for RankAdapter, created as ArrayList<String> in initViews. getCount uses
     * userNames.size(), so scores must hold at least as many entries. The rank shown comes from
     * the row position, not from ranks.
     */
    private List userNames;
    private List scores;
    private List ranks;
    private RelativeLayout titleLayout;
    private TextView athleticsTab;
    private TextView rankTab;
    private LinearLayout athleticsPanel;
    private LinearLayout rankPanel;
    private ImageView powerButton;
    ProgressBar batteryBar;
    TextView fishingBestScore;
    TextView fishingRankText;
    TextView weightBestScore;
    TextView weightRankText;
    TextView flyingBestScore;
    TextView flyingRankText;
    LinearLayout fishingNoResultLayout;
    LinearLayout weightNoResultLayout;
    LinearLayout flyingNoResultLayout;
    TextView fishingNoResultText;
    TextView weightNoResultText;
    TextView flyingNoResultText;
    private View rootView6;
    MyExercise exerciseView;
    private TextView headerText;
    private TextView subtitleText;
    private RelativeLayout headerLayout;
    /**
     * Set by onResult when a POST_DETAIL result arrives, holding the delivered object cast to
     * PostInfo.
     */
    private PostInfo postInfo;
    /**
     * Written by RankScoreHandler. It first stores the parsed raw scores, then, after the text
     * views are updated, the same scores divided by their maxima. After a successful response
     * these therefore hold fractions rather than raw values.
     */
    float explosiveScore;
    float gripScore;
    float shrinkScore;
    float continueScore;
    /**
     * Raw strings from the score response; an empty string is read as a score of zero.
     */
    String explosiveText;
    String gripText;
    String shrinkText;
    String continueText;
    /**
     * Per-score maxima from the same response, used as divisors when scaling the chart values.
     */
    int maxExplosive;
    int maxGrip;
    int maxShrink;
    int maxContinue;
    /**
     * Raw-score texts, together with chijiuScore above. updateScoreViews writes explosive, grip,
     * shrink and continue into baofa, jinwo, chongfu and chijiu in that order.
     */
    TextView baofaScore;
    TextView jinwoScore;
    TextView chongfuScore;
    /**
     * True while the ranking panel is shown instead of the athletics panel; only toggleRankTab
     * changes it.
     */
    private boolean rankTabShown = false;
    /**
     * Whether the power button treats the link as on. It is seeded from the live connection state
     * in initViews and inverted on each power-button click. BleReceiver changes only the button
     * visuals, not this flag.
     */
    private boolean bluetoothOn = false;
    /**
     * Created at field initialization, so the same instance exists before onCreate registers it
     * and is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver bleReceiver = new BleReceiver(this);

    /**
     * Registering here ties the receiver to the fragment's whole life, matching the unregister in
     * onDestroy. getActivity() must be non-null, which holds once the fragment is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBleReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the inflater does not apply the root's layout attributes;
        // the container places the returned view.
        rootView6 = inflater.inflate(R.layout.fragment_athletics, null);
        // Views are bound before any request starts, so callbacks that touch them find them set.
        initViews();
        AthleticsFragment.this.requestGameInfo(ApiUrls.MY_GAME_INFO_URL);
        return rootView6;
    }

    /**
     * Runs when the fragment is shown or hidden rather than recreated, so onCreateView does not
     * repeat. Becoming visible re-requests game info and, through resetState, both score requests.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切换回竞技时重新加载数据
        if (!hidden) {
            AthleticsFragment.this.requestGameInfo(ApiUrls.MY_GAME_INFO_URL);
            resetState();
        }
    }

    /**
     * Clears the chart, rank rows and score texts at once so earlier values do not stay on screen
     * while new requests are in flight, then starts those requests. Scores are zeroed before
     * updateScoreViews so the texts read 0.
     */
    private void resetState() {
        exerciseView.fulushState2(0, 0, 0, 0);
        rankLayout.setVisibility(View.GONE);
        noRankText.setVisibility(View.VISIBLE);
        explosiveScore = 0;
        gripScore = 0;
        shrinkScore = 0;
        continueScore = 0;
        updateScoreViews();
        loadScores();
    }

    /**
     * The three action strings must match the cases in BleReceiver.onReceive; any other action
     * reaching it falls to its default branch.
     */
    private void registerBleReceiver() {
        //注册myReceiver(接收器)
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_PAIR_SUCCESS");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
        getActivity().registerReceiver(bleReceiver, intentFilter);
    }

    /**
     * Must run after rootView6 is inflated. Each game has an image and a button that share this
     * listener and are handled by the same case in onClick.
     */
    private void initViews() {
        exerciseView = (MyExercise) rootView6.findViewById(R.id.my_exercise);
        titleLayout = (RelativeLayout) rootView6.findViewById(R.id.rela_title);
        titleLayout.setOnClickListener(this);
        powerButton = (ImageView) rootView6.findViewById(R.id.tb_exercise);
        powerButton.setOnClickListener(this);
        batteryBar = (ProgressBar) rootView6.findViewById(R.id.title_bar_change_battery);
        athleticsTab = (TextView) rootView6.findViewById(R.id.text_athletics);
        rankTab = (TextView) rootView6.findViewById(R.id.text_rank2);

        baofaScore = (TextView) rootView6.findViewById(R.id.tv_baofa_score);
        jinwoScore = (TextView) rootView6.findViewById(R.id.tv_jinwo_score);
        chongfuScore = (TextView) rootView6.findViewById(R.id.tv_chongfu_score);
        chijiuScore = (TextView) rootView6.findViewById(R.id.tv_chijiu_score);

        firstScore = (TextView) rootView6.findViewById(R.id.tv_paihang_1stScore);
        secondScore = (TextView) rootView6.findViewById(R.id.tv_paihang_2ndScore);
        thirdScore = (TextView) rootView6.findViewById(R.id.tv_paihang_3rdScore);
        firstUserName = (TextView) rootView6.findViewById(R.id.tv_paihang_1stUserName);
        secondUserName = (TextView) rootView6.findViewById(R.id.tv_paihang_2ndUserName);
        thirdUserName = (TextView) rootView6.findViewById(R.id.tv_paihang_3rdUserName);
        firstRank = (TextView) rootView6.findViewById(R.id.tv_paihang_1stpaiming);
        secondRank = (TextView) rootView6.findViewById(R.id.tv_paihang_2ndpaiming);
        thirdRank = (TextView) rootView6.findViewById(R.id.tv_paihang_3rdpaiming);
        athleticsPanel = (LinearLayout) rootView6.findViewById(R.id.linea_athletic);
        rankPanel = (LinearLayout) rootView6.findViewById(R.id.linea_paihang);
        rankLayout = (LinearLayout) rootView6.findViewById(R.id.ll_rank);
        noRankText = (TextView) rootView6.findViewById(R.id.tv_norank);

        userNames = new ArrayList<String>();
        scores = new ArrayList<String>();
        ranks = new ArrayList<String>();

        rootView6.findViewById(R.id.img_button_finshing).setOnClickListener(this);
        rootView6.findViewById(R.id.img_finshing).setOnClickListener(this);
        rootView6.findViewById(R.id.img_button_weightlifting).setOnClickListener(this);
        rootView6.findViewById(R.id.img_weightlifting).setOnClickListener(this);
        rootView6.findViewById(R.id.img_button_flying_arena).setOnClickListener(this);
        rootView6.findViewById(R.id.img_flying_arena).setOnClickListener(this);
        rootView6.findViewById(R.id.tv_header_right).setOnClickListener(this);

        fishingBestScore = (TextView) rootView6.findViewById(R.id.fishing_best_result_score);
        fishingRankText = (TextView) rootView6.findViewById(R.id.fishing_text_ranking);
        weightBestScore = (TextView) rootView6.findViewById(R.id.weight_best_result_score);
        weightRankText = (TextView) rootView6.findViewById(R.id.weight_text_ranking);
        flyingBestScore = (TextView) rootView6.findViewById(R.id.flying_best_result_score);
        flyingRankText = (TextView) rootView6.findViewById(R.id.flying_text_ranking);

        fishingNoResultText = (TextView) rootView6.findViewById(R.id.fishing_no_result);
        weightNoResultText = (TextView) rootView6.findViewById(R.id.weight_no_result);
        flyingNoResultText = (TextView) rootView6.findViewById(R.id.flying_no_result);

        fishingNoResultLayout = (LinearLayout) rootView6.findViewById(R.id.linea_fishing_no_result);
        weightNoResultLayout = (LinearLayout) rootView6.findViewById(R.id.linea_weight_no_result);
        flyingNoResultLayout = (LinearLayout) rootView6.findViewById(R.id.linea_flying_no_result);
        // Broadcasts only report later changes, so the current state is read once here. With no
        // service or no connection, the button keeps its layout default and bluetoothOn stays
        // false.
        if (ApplicationManager.getBluetoothService() != null&& ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            showBleConnected();
            bluetoothOn = true;
        }
    }

    /**
     * Reads the device id, token and user name once and fires two independent requests; their
     * responses may arrive in either order.
     */
    private void loadScores() {
        String mobileIMEI = ApplicationManager.getDeviceId2();
        String token = AppConfig.getInstance().getToken();
        String userName = AppConfig.getInstance().getUserName();
        requestTotalScore(mobileIMEI, token, userName);
        requestScoreRank(mobileIMEI, token, userName);
    }

    /**
     * Posts the three identifying fields as a JSON object in the form field jsonData;
     * RankScoreHandler receives the reply with this fragment as owner.
     */
    private void requestTotalScore(String mobileIMEI, String token, String userName) {
        AsyncHttpClient httpClient;
        httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        try {

            object.put("mobileIMEI", mobileIMEI);
            object.put("token", token);
            object.put("userName", userName);

            LogUtil.warn(TAG, "json for user:" + userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("jsonData", object);

        //最长等待时间 　 设置10秒监听
        httpClient.setTimeout(10 * 1000);

        //发起请求　
        httpClient.post(ApiUrls.MY_TOTAL_SCORE_URL, params, new RankScoreHandler(this));

    }

    /**
     * Sends the same three fields as requestTotalScore, but serialized by Gson from a map and
     * posted with xUtils HttpUtils; the reply goes to RankRequestCallback. The keys are plain
     * strings, so the complex-key option still yields an ordinary JSON object, and HashMap gives
     * no fixed key order.
     */
    public void requestGameInfo(String url) {
        Map map = new HashMap();
        map.clear();
        map.put("token", AppConfig.getInstance().getToken());
        map.put("userName", AppConfig.getInstance().getUserName());
        map.put("mobileIMEI", ApplicationManager.getDeviceId2());
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String postjson = gson.toJson(map);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("jsonData", postjson);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RankRequestCallback(this));
    }

    /**
     * After the base class handles the result, only POST_DETAIL is kept; other actions are ignored
     * here.
     */
    @Override
    public void onResult(Command command, Object result) {
        super.onResult(command, result);
        switch (command.action) {
            case POST_DETAIL:
                postInfo = (PostInfo) result;
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches by view id. Each game entry starts its game only when the Bluetooth service
     * reports STATE_CONNECTED. Otherwise it opens ConnectDiloagActivity with its own
     * EXTRA_START_BY value: fishing 1006, weightlifting 1008, flying 1007.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.tv_header_right:
                openActivity(TopActivity.class);
                break;
            case R.id.rela_title:
                toggleRankTab();
                break;
            case R.id.tb_exercise: {
                LogUtil.info("mira", "AthleticsFragment.... R.id.tb_exercise ....onClick(View v) = " + v.getId());
                // The flag picks the action before it is flipped below, so a click while on
                // disconnects and the next click connects.
                if (this.bluetoothOn) {
                    LogUtil2.verbose(TAG, "手动点击关闭蓝牙");
                    disconnectBle();
                    LogUtil.info("mira", "close......blu");
                } else {
                    LogUtil2.verbose(TAG, "手动点击打开蓝牙");
                    connectBle();
                    LogUtil.info("mira", "open......blu");
                }
                this.bluetoothOn = (!this.bluetoothOn ? true : false);
            }

            break;
            case R.id.img_button_finshing:
            case R.id.img_finshing: {
                LogUtil.info("", "tobin......竞技...进入钓鱼游戏");
                if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    // Marks the app as in a game and saves user name, token, device id and game
                    // type through DataFile.saveFourLines before the game activity starts.
                    AppConfig.getInstance().setInGame(Boolean.valueOf(true));

                    String userName = AppConfig.getInstance().getUserName();
                    String token = AppConfig.getInstance().getToken();
                    String mIMEI = ApplicationManager.getDeviceId2();
                    String gameType = String.valueOf(1);

                    LogUtil2.verbose(TAG, "进入钓鱼游戏");
                    DataFile.saveFourLines(getActivity(), userName, token, mIMEI, gameType);

                    intent = new Intent(getActivity(), FishActivity.class);
                } else {
                    intent = new Intent(getActivity(), ConnectDiloagActivity.class);
                    intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1006);
                }
                startActivity(intent);
                break;
            }
            case R.id.img_button_weightlifting:
            case R.id.img_weightlifting: {
                if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    String userName = AppConfig.getInstance().getUserName();
                    String token = AppConfig.getInstance().getToken();
                    String mIMEI = ApplicationManager.getDeviceId2();
                    String gameType = String.valueOf(1);
                    LogUtil2.verbose(TAG, "进入举重游戏");
                    DataFile.saveFourLines(getActivity(), userName, token, mIMEI, gameType);
                    AppConfig.getInstance().setInGame(Boolean.valueOf(true));

                    intent = new Intent(getActivity(), WeightLiftingActivity.class);
                } else {
                    intent = new Intent(getActivity(), ConnectDiloagActivity.class);
                    intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1008);
                }

                startActivity(intent);
                break;
            }
            case R.id.img_button_flying_arena:
            case R.id.img_flying_arena: {
                if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    AppConfig.getInstance().setInGame(Boolean.valueOf(true));

                    String userName = AppConfig.getInstance().getUserName();
                    String token = AppConfig.getInstance().getToken();
                    String mIMEI = ApplicationManager.getDeviceId2();
                    String gameType = String.valueOf(1);

                    LogUtil2.verbose(TAG, "进入翱翔馆游戏");
                    DataFile.saveFourLines(getActivity(), userName, token, mIMEI, gameType);

                    intent = new Intent(getActivity(), CatFlyActivity.class);
                } else {
                    intent = new Intent(getActivity(), ConnectDiloagActivity.class);
                    intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1007);
                }
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Opens the connect dialog only when not already connected; when connected it does nothing
     * visible. The button takes its connected look later, when BleReceiver gets
     * ACTION_PAIR_SUCCESS and calls showBleConnected.
     */
    private void connectBle() {
        LogUtil.info(TAG, "setToggleOn()...连接蓝牙");
        if (ApplicationManager.getBluetoothService().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
            intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1009);
            startActivity(intent);
        }
        LogUtil.info("mira", "AthleticsFragment...... open ble.....setToggleOn().....");
    }

    /**
     * Sets the initiative-off flag to false before asking the service to disconnect. It then
     * switches the button to its disconnected look at once instead of waiting for the
     * ACTION_GATT_DISCONNECTED broadcast.
     */
    private void disconnectBle() {
        LogUtil.info(TAG, "setToggleOff()...断开蓝牙连接");
        AppConfig.getInstance().setInitiativeOff(Boolean.valueOf(false));
        ApplicationManager.getBluetoothService().disconnect();
        showBleDisconnected();
        LogUtil.info("mira", "AthleticsFragment...... close ble.....setToggleOff().....");
    }

    /**
     * Package-private so BleReceiver can call it. Shows the battery bar at 100 until an
     * ACTION_POWER_CHANGED broadcast sets a measured level; alpha 255 makes the button fully
     * opaque.
     */
    final void showBleConnected() {
        powerButton.setAlpha(255);
        batteryBar.setProgress(100);
        batteryBar.setVisibility(View.VISIBLE);
        powerButton.setImageResource(R.mipmap.power_click);
    }

    /**
     * Hides the battery bar and restores full opacity; called both from disconnectBle and from
     * BleReceiver.
     */
    final void showBleDisconnected() {
        powerButton.setImageResource(R.mipmap.power_bot);
        batteryBar.setVisibility(View.GONE);
        powerButton.setAlpha(255);
    }

    /**
     * Switching to the rank side runs resetState every time, so the scores reload on each visit.
     * Switching back only swaps the background, tab colours and panel visibility.
     */
    private void toggleRankTab() {
        if (rankTabShown) {
            rankTabShown = false;
            titleLayout.setBackgroundResource(R.mipmap.title_bilateral_bg_left);
            athleticsTab.setTextColor(getResources().getColor(R.color.white));
            rankTab.setTextColor(getResources().getColor(R.color.color_base_button));
            athleticsPanel.setVisibility(View.VISIBLE);
            rankPanel.setVisibility(View.GONE);
        } else {
            rankTabShown = true;
            resetState();
            titleLayout.setBackgroundResource(R.mipmap.title_bilateral_bg_right);
            athleticsTab.setTextColor(getResources().getColor(R.color.color_base_button));
            rankTab.setTextColor(getResources().getColor(R.color.white));
            athleticsPanel.setVisibility(View.GONE);
            rankPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The float-to-int casts truncate toward zero, so 87.9 shows as 87. RankScoreHandler calls
     * this before dividing the scores by their maxima, so the texts show raw scores while the
     * chart gets fractions.
     */
    void updateScoreViews() {
        baofaScore.setText("" + (int) explosiveScore);
        jinwoScore.setText("" + (int) gripScore);
        chongfuScore.setText("" + (int) shrinkScore);
        chijiuScore.setText("" + (int) continueScore);
    }

    /**
     * Same payload and timeout as requestTotalScore but a different URL; the ranking reply goes to
     * RankListHandler with this fragment as owner.
     */
    private void requestScoreRank(String mobileIMEI, String token, String username) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();

        try {
            object.put("mobileIMEI", mobileIMEI);
            object.put("token", token);
            object.put("userName", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("jsonData", object);
        //最长等待时间 　 设置10秒监听
        httpClient.setTimeout(10 * 1000);
        //发起请求　
        httpClient.post(ApiUrls.MY_SCORE_RANK_URL, params, new RankListHandler(this));

    }

    /**
     * Pairs with the registration in onCreate, so the receiver stays registered while the view is
     * destroyed and recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(bleReceiver);
    }

    /**
     * An inner class, so it reads the fragment's userNames and scores directly. getItem returns
     * the position itself rather than a row's data.
     */
    class RankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return userNames.size();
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
            RankAdapter.ViewHolder holder;
            // Inflates and caches the three text views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_paihang_rank, null);
                holder = new RankAdapter.ViewHolder();
                holder.userNameView = (TextView) convertView.findViewById(R.id.tv_rank_username);
                holder.scoreView = (TextView) convertView.findViewById(R.id.tv_rank_score);
                holder.rankView = (TextView) convertView.findViewById(R.id.tv_rank_paiming);

                convertView.setTag(holder);
            } else {
                holder = (RankAdapter.ViewHolder) convertView.getTag();
            }
            // String concatenation turns a null entry into the text null. The rank is position
            // plus one, so the first row shows 1.
            holder.userNameView.setText("" + userNames.get(position));
            holder.scoreView.setText("" + scores.get(position));
            holder.rankView.setText("" + (position + 1));
            return convertView;
        }

         /**
          * Holds a row's views so getView avoids repeated lookups.
          */
         class ViewHolder {
            TextView userNameView;
            TextView scoreView;
            TextView rankView;
        }
    }
}

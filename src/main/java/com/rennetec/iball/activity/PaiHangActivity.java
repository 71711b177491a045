/*
 * Shows the user's own four category scores and a ranking list. onCreate sets the layout, then
 * initViews shows a loading dialog and binds the views and empty lists before loadData sends
 * anything. loadData fires two asynchronous POSTs, one for the total scores and one for the
 * ranking, each answered by its own handler that is given this activity. Both requests carry the
 * same JSON of device id, token and user name. RankAdapter draws rows from the parallel userNames
 * and scores lists, and the header buttons either close the screen or open TopActivity.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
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

public class PaiHangActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PaiHangActivity";
	private RelativeLayout titleBar;
	private TextView leftButton;
	private TextView titleView;
	private TextView rightButton;
	private TextView chijiuScoreView;
	private TextView baofaScoreView;
	private TextView jinwoScoreView;
	private TextView chongfuScoreView;
	/**
	 * Parallel to scores: index i of each list holds one ranking row, and RankAdapter takes its
	 * row count from this list alone.
	 */
	private List userNames;
	private List scores;
	// Post related fields
	private PostInfo postInfo;
	AppDialog loadingDialog;
	MyExercise exerciseView;
	/**
	 * The four category scores are kept as floats but shown only as whole numbers by
	 * updateScoreViews.
	 */
	float baofaScore;
	float jinwoScore;
	float chongfuScore;
	float chijiuScore;
	TextView firstScore, secondScore, thirdScore;
	TextView firstUserName, secondUserName, thirdUserName;
	TextView firstRank, secondRank, thirdRank;
	LinearLayout rankLayout;
	TextView noRankView;
	
	//发给服务器的
	String mobileImei = ApplicationManager.getDeviceId2();
	/**
	 * Token and user name, like the device id above, are read once when the activity object is
	 * built, so both requests send the values current at that moment.
	 */
	String token = AppConfig.getInstance().getToken();
	String userName = AppConfig.getInstance().getUserName();
	
	String baofaText;
	String jinwoText;
	String chongfuText;
	String chijiuText;
	int maxBaofa;
	int maxJinwo;
	int maxChongfu;
	int maxChijiu;
	private List rankItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihang);
		// initViews runs first so the views, the lists and the loading dialog exist before either
		// request is sent.
		initViews();
		loadData();
	}

	private void initViews() {
		// Shown before the requests start, so it is on screen while both are in flight.
		loadingDialog = new AppDialog(PaiHangActivity.this, R.layout.dialog_loading, 0,
				R.style.custom_loading_dialog);
		loadingDialog.show();

		exerciseView = (MyExercise) findViewById(R.id.my_exercise);
		findViewById(R.id.tv_header_left).setOnClickListener(this);
		findViewById(R.id.tv_header_right).setOnClickListener(this);

		baofaScoreView = (TextView) findViewById(R.id.tv_baofa_score);
		jinwoScoreView = (TextView) findViewById(R.id.tv_jinwo_score);
		chongfuScoreView = (TextView) findViewById(R.id.tv_chongfu_score);
		chijiuScoreView = (TextView) findViewById(R.id.tv_chijiu_score);

		firstScore = (TextView) findViewById(R.id.tv_paihang_1stScore);
		secondScore = (TextView) findViewById(R.id.tv_paihang_2ndScore);
		thirdScore = (TextView) findViewById(R.id.tv_paihang_3rdScore);
		firstUserName = (TextView)findViewById(R.id.tv_paihang_1stUserName);
		secondUserName = (TextView)findViewById(R.id.tv_paihang_2ndUserName);
		thirdUserName = (TextView)findViewById(R.id.tv_paihang_3rdUserName);
		firstRank = (TextView)findViewById(R.id.tv_paihang_1stpaiming);
		secondRank = (TextView)findViewById(R.id.tv_paihang_2ndpaiming);
		thirdRank = (TextView)findViewById(R.id.tv_paihang_3rdpaiming);
		rankLayout = (LinearLayout)findViewById(R.id.ll_rank);
		noRankView = (TextView)findViewById(R.id.tv_norank);
		userNames = new ArrayList();
		scores = new ArrayList();
		rankItems = new ArrayList();
	}

	// 加载自己的总分数和排行
	private void loadData() {
		// The two requests are independent and run concurrently, so their responses can arrive in
		// either order.
		loadTotalScore(mobileImei, token, userName);
		loadRankList(mobileImei, token, userName);
	}

	// 请求服务器，加载总分数
	private void loadTotalScore(String mobileIMEI, String token,
			String userName) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		// If a put fails, the exception is only printed and the request is still sent with
		// whatever keys were added before it.
		try {
			jsonObject.put("mobileIMEI", mobileIMEI);
			jsonObject.put("token", token);
			jsonObject.put("userName", userName);
			Log.d(TAG, "json:" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON object travels as the single request parameter jsonData, with a 10000 ms
		// (10 s) timeout; the reply goes to RankStatsHandler.
		requestParams.put("jsonData", jsonObject);
		client.setTimeout(10000);
		client.post(ApiUrls.MY_TOTAL_SCORE_URL, requestParams,
				new RankStatsHandler(PaiHangActivity.this));
	}

	@Override
	public void onResult(Command command, Object result) {
		super.onResult(command, result);
		// Only POST_DETAIL results are kept, as postInfo; every other action is left to the base
		// class, which has already seen it.
		switch (command.action) {
		case POST_DETAIL:
			postInfo = (PostInfo) result;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The left header button closes the screen and the right one opens TopActivity.
		switch (v.getId()) {
		case R.id.tv_header_left:
			 this.finish();
			break;
		case R.id.tv_header_right:
			this.openActivity(TopActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void exit() {
		super.exit();
		finish();
	}

	/**
	 * Each score is truncated toward zero before display, e.g. 87.9f shows as 87 and -0.5f as 0.
	 */
	void updateScoreViews() {
		baofaScoreView.setText("" + (int) baofaScore);
		jinwoScoreView.setText("" + (int) jinwoScore);
		chongfuScoreView.setText("" + (int) chongfuScore);
		chijiuScoreView.setText("" + (int) chijiuScore);
	}

	// 请求服务器，加载排行数据
	private void loadRankList(String mobileIMEI, String token,
			String userName) {
		// Same body and timeout as loadTotalScore, but posted to the rank URL and answered by
		// RankListHandler.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobileIMEI", mobileIMEI);
			jsonObject.put("token", token);
			jsonObject.put("userName", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestParams.put("jsonData", jsonObject);
		client.setTimeout(10000);
		client.post(ApiUrls.MY_SCORE_RANK_URL, requestParams,
				new RankListHandler(PaiHangActivity.this));
	}

	/**
	 * 适配器
	 */
	class RankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Because the count comes from userNames only, scores must hold at least as many
			// entries or getView fails with an index error.
			return userNames.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, rather than a row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RankViewHolder holder = null;
			// A fresh row is inflated and its three text views cached in a holder stored as the
			// view's tag; a recycled row reuses that holder and skips the lookups.
			if (convertView == null) {
				convertView = View.inflate(PaiHangActivity.this,
						R.layout.item_paihang_rank, null);
				holder = new RankViewHolder();
				holder.userNameView = (TextView) convertView
						.findViewById(R.id.tv_rank_username);
				holder.scoreView = (TextView) convertView
						.findViewById(R.id.tv_rank_score);
				holder.rankView = (TextView) convertView
						.findViewById(R.id.tv_rank_paiming);
				convertView.setTag(holder);
			} else {
				holder = (RankViewHolder) convertView.getTag();
			}

			holder.userNameView.setText("" + userNames.get(position));
			holder.scoreView.setText("" + scores.get(position));
			// Rank is the 1-based position: 1 + position is added before the string join, so
			// position 0 shows "1", not "10".
			holder.rankView.setText(1 + position + "");
			return convertView;
		}

		class RankViewHolder {
			TextView userNameView;
			TextView scoreView;
			TextView rankView;
		}
	}
}

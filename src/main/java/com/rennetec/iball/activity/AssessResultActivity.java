/*
 * Shows four strength results handed over in the launching intent (maximum and average grip,
 * maximum and average ex) as coloured progress bars with number labels, and posts them to the
 * exercise upload endpoint when the screen is created. onCreate reads the extras, copies the two
 * maxima into the pending fields that sendAssessData posts, builds the views and then starts the
 * upload. Clicks open the exercise calendar for a logged-in user, close the screen, or close it
 * with an exit result code. The two game starters open a game when the Bluetooth service reports a
 * connection and the connection dialog otherwise, and both finish this screen.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothProfile;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.activity.FishActivity;
import com.rennetec.iball.activity.WeightLiftingActivity;
import com.rennetec.iball.entity.MySchool;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.DataFile;
import com.rennetec.iball.utils.LogUtil2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessResultActivity extends Activity implements View.OnClickListener {
	/**
	 * Log tag used by the two game starters.
	 */
	private static final String TAG = "AssessResultActivity";

	private static final int MODE_2 = 2;

	private static final int MODE_4 = 4;

	private static final int MODE_3 = 3;

	private static final int GAME_TYPE_3 = 3;

	private static final int GAME_TYPE_2 = 2;
	private static final int GAME_TYPE_1 = 1;

	private static final int SCORE_HIGH = 400;
	private static final int SCORE_MID = 200;
	private static final int SCORE_TOP = 500;
	private static final int SCORE_LOW = 80;
	private static final int SCORE_MAXIMUM = 1000;

	/**
	 * Set once in onCreate from the intent extras, and 0 when an extra is absent.
	 */
	private int gripMax;
	private int gripAver;
	private int exMax;
	private int exAver;

	private ProgressBar gripMaxBar;
	private ProgressBar gripAverBar;
	private ProgressBar exMaxBar;
	private ProgressBar exAverBar;
	private TextView gripMaxText;
	private TextView gripAverText;
	private TextView exMaxText;
	private TextView exAverText;

	private int extraValue1;

	private int extraValue2;

	private int extraValue3;

	private int extraValue4;

	/**
	 * Copy of gripMax taken in onCreate; sendAssessData posts this copy, not gripMax itself.
	 */
	private int pendingGripScore;

	private int pendingExScore;
	/**
	 * Sent back by the exit button so the caller can tell it from btnAgain, which finishes without
	 * setting a result and so leaves the default RESULT_CANCELED.
	 */
	private static final int RESULT_EXIT_CODE = 100;

	private ImageView headerImage, resultImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_assess_result_2);
		Intent intent = getIntent();

		// A missing extra reads as 0, which falls in the red band in initViews.
		gripMax = intent.getIntExtra("grip_max", 0);
		gripAver = intent.getIntExtra("grip_aver", 0);
		exMax = intent.getIntExtra("ex_max", 0);
		exAver = intent.getIntExtra("ex_aver", 0);
		pendingGripScore = gripMax;
		pendingExScore = exMax;
		// initViews sizes and colours the bars from the four fields, so it has to run after they
		// are read.
		initViews();
		uploadExerciseData();
	}

	private void initViews() {

		TextView titleView = (TextView) this.findViewById(R.id.tv_common_activity_header_content);
		titleView.setText(R.string.muscle_health_ass);

		gripMaxBar = (ProgressBar) this.findViewById(R.id.proGripMax);
		gripAverBar = (ProgressBar) this.findViewById(R.id.proGripAver);
		exMaxBar = (ProgressBar) this.findViewById(R.id.proExMax);
		exAverBar = (ProgressBar) this.findViewById(R.id.proExAver);
		TextView tvGripMax = (TextView) this.findViewById(R.id.tvGripMax);
		TextView tvGripAver = (TextView) this.findViewById(R.id.tvGripAver);
		TextView tvExMax = (TextView) this.findViewById(R.id.tvExMax);
		TextView tvExAver = (TextView) this.findViewById(R.id.tvExAver);

		// values above the bar's default range stretch the bar to fit
		if (gripMax > SCORE_MAXIMUM - 200) {
			gripMaxBar.setMax(gripMax);
		}

		if (gripAver > SCORE_MAXIMUM - 200) {
			gripAverBar.setMax(gripAver);
		}

		if (exMax > SCORE_MAXIMUM - 200) {
			exMaxBar.setMax(exMax);
		}

		if (exAver > SCORE_MAXIMUM - 200) {
			exAverBar.setMax(exAver);
		}
		// Progress is set after any setMax call because ProgressBar clamps progress to the current
		// max, which would cut off a value such as 950.
		gripMaxBar.setProgress(gripMax);
		gripAverBar.setProgress(gripAver);
		exMaxBar.setProgress(exMax);
		exAverBar.setProgress(exAver);

		// SCORE_MAXIMUM - 734 is 266, so values up to 266 are red, 267 to 531 yellow and 532 or
		// more green; a value of 300 gets the yellow style.
		if (gripMax <= SCORE_MAXIMUM - 734) {
			gripMaxBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_red_style));
		} else if (gripMax > SCORE_MAXIMUM - 734 && gripMax < 2 * (SCORE_MAXIMUM - 734)) {
			gripMaxBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_yellow_style));
		} else {
			gripMaxBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_green_style));
		}

		if (gripAver <= SCORE_MAXIMUM - 734) {
			gripAverBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_red_style));
		} else if (gripAver > SCORE_MAXIMUM - 734 && gripAver < 2 * (SCORE_MAXIMUM - 734)) {
			gripAverBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_yellow_style));
		} else {
			gripAverBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_green_style));
		}
		if (exMax <= SCORE_MAXIMUM - 734) {
			exMaxBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_red_style));
		} else if (exMax > SCORE_MAXIMUM - 734 && exMax < 2 * (SCORE_MAXIMUM - 734)) {
			exMaxBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_yellow_style));
		} else {
			exMaxBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_green_style));
		}

		if (exAver <= SCORE_MAXIMUM - 734) {
			exAverBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_red_style));
		} else if (exAver > SCORE_MAXIMUM - 734 && exAver < 2 * (SCORE_MAXIMUM - 734)) {
			exAverBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_yellow_style));
		} else {
			exAverBar.setProgressDrawable(getResources().getDrawable(R.drawable.grip_score_probar_green_style));
		}

		// Concatenating with "" passes a String; setText with a bare int would treat the value as
		// a resource id.
		tvGripMax.setText("" + gripMax);
		tvGripAver.setText("" + gripAver);
		tvExMax.setText("" + exMax);
		tvExAver.setText("" + exAver);

		this.findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		this.findViewById(R.id.btnAgain).setOnClickListener(this);
		this.findViewById(R.id.btnExit).setOnClickListener(this);
		this.findViewById(R.id.tvCalendar).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The calendar opens only for a logged-in user; anyone else gets a long toast.
		case R.id.tvCalendar:
			if (AppConfig.getInstance().isLoggedIn()) {
				Intent intent = new Intent(this, MyExerciseCalendarActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, getResources().getString(R.string.login_first), Toast.LENGTH_LONG).show();
			}
			break;
		// Finishes without calling setResult, so the caller gets the default result.
		case R.id.btnAgain:
			finish();
			break;
		case R.id.btnExit:
			// An empty Intent is returned only to carry RESULT_EXIT_CODE.
			setResult(RESULT_EXIT_CODE, new Intent());
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Posts the grip score and the ex score as two entries, in that order, inside one "jsonData"
	 * form field. The token, user name and device id are sent alongside them. gameType is
	 * passed on to AssessResultCallback for handling the reply.
	 */
	public void sendAssessData(String newApiUrl, int gameType) {
		// Collects the request fields; Gson turns the whole map into one JSON string further down.
		Map<String, Object> dataMap = new HashMap<String, Object>();// 创建Map对象
		dataMap.clear();

		AppConfig appConfig = AppConfig.getInstance();
		String token = appConfig.getToken();
		String userName = appConfig.getUserName();
		dataMap.put("token", token);
		dataMap.put("userName", userName);
		dataMap.put("mobileIMEI", ApplicationManager.getDeviceId2());

		ArrayList<Object> arrayList = new ArrayList<Object>();
		// The grip score is added first and the ex score second, built with first arguments 2 and
		// 3 respectively.
		MySchool mySchool = new MySchool(2, pendingGripScore);
		MySchool mySchool2 = new MySchool(3, pendingExScore);
		arrayList.add(mySchool);
		arrayList.add(mySchool2);
		dataMap.put("arrayData", arrayList);

		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();

		// The entire map goes out as a JSON string in a single "jsonData" body field.
		params.addBodyParameter("jsonData", gson.toJson(dataMap));
		// The request runs asynchronously, and AssessResultCallback receives this activity and
		// gameType for handling the reply.
		httpUtils.send(HttpRequest.HttpMethod.POST, newApiUrl, params, new AssessResultCallback(this, gameType));
	}

	/**
	 * 开始举重游戏
	 */
	final void startWeightLiftingGame() {
		Intent intent;
		// Compared against the standard BluetoothProfile connected state; any other state goes to
		// the connection dialog.
		if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			String userName = AppConfig.getInstance().getUserName();
			String token = AppConfig.getInstance().getToken();
			String deviceId = ApplicationManager.getDeviceId2();
			// Both game starters save "2" as the fourth value.
			String gameType = String.valueOf(2);
			LogUtil2.verbose(TAG, "\u8fdb\u5165\u4e3e\u91cd\u6e38\u620f");
			// The four values are saved before the game activity is started.
			DataFile.saveFourLines(this, userName, token, deviceId, gameType);
			AppConfig.getInstance().setPersonalExit(true);
			intent = new Intent(this, WeightLiftingActivity.class);

		} else {
			// Without a connection the dialog is opened instead, and EXTRA_START_BY carries 1008
			// for this path.
			intent = new Intent(this, ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1008);
		}

		// Finishing right after startActivity takes this result screen off the back stack, on both
		// paths.
		startActivity(intent);
		finish();
	}

	/**
	 * 开始钓鱼游戏
	 */
	final void startFishGame() {
		Intent intent;
		if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			// Here setPersonalExit runs before the save, whereas the weightlifting path runs it
			// after the save; on both paths it runs before the game activity starts.
			AppConfig.getInstance().setPersonalExit(true);
			String userName = AppConfig.getInstance().getUserName();
			String token = AppConfig.getInstance().getToken();
			String deviceId = ApplicationManager.getDeviceId2();
			String gameType = String.valueOf(2);
			LogUtil2.verbose(TAG, "\u8fdb\u5165\u9493\u9c7c\u6e38\u620f");
			DataFile.saveFourLines(this, userName, token, deviceId, gameType);
			intent = new Intent(this, FishActivity.class);
		} else {
			intent = new Intent(this, ConnectDiloagActivity.class);
			// Same fallback as the weightlifting path, but with 1001 as the EXTRA_START_BY value.
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1001);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * show update course dialog
	 * 
	 * @param selectGameType
	 */
	private void showUpdateDialog(final int selectGameType) {
		// Confirm hands selectGameType to SchoolSelectClickListener and Cancel uses
		// EmptyClickListener; setCancelable(false) stops the back key from dismissing the dialog,
		// so one of the buttons has to be pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.title_update_course);
		builder.setPositiveButton(R.string.confirm, new SchoolSelectClickListener(this, selectGameType));

		builder.setNegativeButton(R.string.cancel, new EmptyClickListener(this));
		AlertDialog dialog = builder.setCancelable(false).create();
		dialog.show();

	}

	/**
	 * 将测试数据上传到服务器
	 */
	private void uploadExerciseData() {
		// Sends the raw gripMax, gripAver, exMax and exAver values, not the pending copies, as a
		// single record under "arrayData".
		AsyncHttpClient client = new AsyncHttpClient();

		JSONObject tempJSONObject = new JSONObject();
		try {
			tempJSONObject.put("mobileIMEI", ApplicationManager.getDeviceId2());
			tempJSONObject.put("token", AppConfig.getInstance().getToken());
			tempJSONObject.put("userName", AppConfig.getInstance().getUserName());
			// The timestamp uses the device's default time zone, for example "2000-01-31 14:05:09"
			// in this pattern.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			JSONArray mArray = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("date", formatter.format(new Date()));
			// This record carries a fixed gameType of 7, whatever game produced the scores.
			obj.put("gameType", 7);
			obj.put("maxPressure", gripMax);
			obj.put("avgPressure", gripAver);
			obj.put("maxExplosive", exMax);
			obj.put("avgExplosive", exAver);
			mArray.put(obj);
			tempJSONObject.put("arrayData", mArray);

		} catch (JSONException e) {
			// A JSONException is only printed, and the request below is still sent with whatever
			// fields were put before it.
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("jsonData", tempJSONObject);
		// The post is asynchronous, and AssessResultResponseHandler receives this activity to
		// handle the reply.
		client.post(ApiUrls.UPLOAD_EXERCISE_DATA_URL, params, new AssessResultResponseHandler(this));

	}
}

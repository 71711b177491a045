/*
 * Runs a two-part pressure assessment: it plays voice prompts, shows each pressure reading on a
 * gauge and a scrolling line chart, and at the end passes the highest and average value of each
 * part to AssessResultActivity. A press of the start button in the idle state calls
 * startGripPhase; after that, the steps are driven by tasks posted on handler, by the voice
 * completion listener and by exerciseTimer callbacks, which call the package-private stage methods
 * here. These are built with this and share state, assessing, pressureSamples and the four result
 * fields with the activity. Pressure broadcasts reach the screen only between onResume and
 * onPause, when gattReceiver is registered. showResult ends a run and returns the screen to idle.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothProfile;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.entity.PressureInfo;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.AudioPlayer;
import com.rennetec.iball.utils.CountdownTimer;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.view.DrawChart;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guided assessment screen. state holds the current phase as one of the STATE_ values, or 0
 * when idle. Each phase step sets it and then posts a delayed task on handler.
 */
public class AssesActivity2 extends Activity implements View.OnClickListener {
	private static String tag = "HowExerciseActivity";
	private TextView headerLeft;
	private TextView headerRight;
	private TextView headerContent;
	private ImageView volumnSwitch;

	private Button startIcon;
	private Chronometer timer;
	TextView stepIntro;
	ImageView shellImage;

	LinearLayout rlCountDown;
	TextView tvCountDownTip;
	TextView tvCountDown;

	private AudioManager audioManager;
	private Handler handler;
	public static Activity currentActivity = null;

	private AudioManager audioService;
	private int maxVolume;

	/**
	 * states
	 */
	private static int STATE_READY = 1001;
	/**
	 * The phase codes only need to differ from each other and from 0, which state uses for
	 * idle.
	 */
	private static int STATE_PREPARE = 1002;
	private static int STATE_GRIP_HOLD = 1003;
	private static int STATE_RELAX = 1004;
	private static int STATE_RESULT = 1005;
	private static int STATE_EXPLOSIVE_READY = 1006;
	private static int STATE_EXPLOSIVE = 1007;
	static int STATE_GRIP = 1008;
	static int STATE_GRIP_REST = 1009;
	static int STATE_GRIP_COUNTDOWN = 1010;
	static int STATE_EXPLOSIVE_REST = 1011;
	static int STATE_EXPLOSIVE_SQUEEZE = 1012;
	static int STATE_EXPLOSIVE_START = 10013;

	private int savedVolume;
	long durationSeconds = 0;
	private int gripMax;
	private int gripAverage;
	/**
	 * Set once the header back button opens the exit dialog; from then on onKeyDown still consumes
	 * back but no longer opens a second dialog.
	 */
	boolean exitRequested = false;
	private int explosiveMax;
	private int explosiveAverage;

	/**
	 * Read by computeGripStats, computeExplosiveStats, findPeakIndex and findFallIndex; no method
	 * in this class adds to it or clears it.
	 */
	List<PressureInfo> pressureSamples;

	/**
	 * Started in onCreate, paused in onPause and showExitDialog, resumed in onResume, then
	 * destroyed and set to null in onDestroy; the null checks protect calls made after that.
	 */
	CountdownTimer exerciseTimer;
	private int sampleCount;
	private int lastIndex;
	private int pressCount;
	private Runnable pendingTask;

	int score = 0;
	int state = 0;
	int gripCount = 0;
	int explosiveCount = 0;

	AudioPlayer voicePlayer;
	String currentAudioName;
	private PressureInfo latestSample;
	private int holdCount;
	private DrawChart pressureGauge;
	private LinearLayout containerLayout;
	private float score1;
	private float score2;
	private float score3;
	private long holdTime1;
	private long holdTime2;
	private long holdTime3;
	private long restTime1;
	private long restTime2;
	private long restTime3;
	/**
	 * Tracks the mute toggle; because setStreamMute acts on the system music stream, onDestroy
	 * unmutes it if this is still false so the mute does not outlast the screen.
	 */
	private boolean volumeOn = true;
	/**
	 * True from a start press until onPause or showExitDialog pauses the voice player.
	 */
	boolean playbackActive = false;
	private ImageView startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess);

		voicePlayer = new AudioPlayer();
		// The countdown runs from creation; startCountdown later only gives it seconds and a
		// listener.
		exerciseTimer = new CountdownTimer();
		exerciseTimer.startTimer();

		findViews();
		// The list and handler are created here, before onResume registers the receiver and before
		// any stage task can be posted.
		pressureSamples = new ArrayList<>();
		handler = new Handler();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentActivity = this;
		// Must follow setContentView, because setupChart looks up the chart view.
		setupChart();

		audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioService
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Hardware volume keys then change the music stream, the same stream the volume toggle
		// mutes.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Setting state back to 0 means the next press of start begins again at the grip phase.
	 */
	private void resetAssessment() {
		assessing = false;
		state = 0;
		showStartButton();
		stepIntro.setVisibility(View.VISIBLE);
		stepIntro.setText(R.string.start_pinggu);
		shellImage.setImageResource(R.mipmap.shell_relax);

		// Resetting the base before stopping makes the chronometer show zero until the next
		// startTimer.
		timer.setBase(SystemClock.elapsedRealtime());
		timer.stop();
	}

	private void findViews() {
		headerLeft = (TextView) findViewById(R.id.tv_common_activity_header_left);
		headerContent = (TextView) findViewById(R.id.tv_common_activity_header_content);
		headerContent.setText(R.string.muscle_health_ass);
		headerLeft.setOnClickListener(this);

		volumnSwitch = (ImageView) findViewById(R.id.iv_activity_assess_volume_switch);
		volumnSwitch.setOnClickListener(this);

		shellImage = (ImageView) findViewById(R.id.imageView_activity_assess_shell);

		startButton = (ImageView) findViewById(R.id.imageView_activity_assess_start_button);
		startButton.setOnClickListener(this);

		timer = (Chronometer) findViewById(R.id.chronometer_assess);
		timer.setOnChronometerTickListener(new ChronometerTickListener2(this));
		stepIntro = (TextView) findViewById(R.id.tv_activity_assess_step_introduction);

		rlCountDown = (LinearLayout) findViewById(R.id.rl_activity_assess_countdown);
		tvCountDownTip = (TextView) findViewById(R.id.tv_activity_assess_countdown_text);
		tvCountDown = (TextView) findViewById(R.id.tv_activity_assess_countdown_number);
		pressureGauge = (DrawChart) findViewById(R.id.draw_chart);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Mode is set only while connected; when not connected the screen still registers for
		// broadcasts below.
		if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			ApplicationManager.getBluetoothService().setMode(1);
		}
		// Paired with unregisterReceiver in onPause, so readings arrive only while the screen is
		// in the foreground.
		registerReceiver(gattReceiver, createGattFilter());
		if (exerciseTimer != null) {
			// Resumes the countdown that onPause paused.
			exerciseTimer.recoverTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(gattReceiver);
		if (this.voicePlayer != null) {
			this.voicePlayer.pause();
			playbackActive = false;
		}
		if (exerciseTimer != null) {
			exerciseTimer.pauseTimer();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			switch (resultCode) {
			case 100:
				finish();
				break;
			}
		}
	}

	/**
	 * Static, so it is shared across instances; set true when a run or its second part starts, and
	 * false by resetAssessment, clearAssessing and resetAssessing.
	 */
	static boolean assessing = false;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_common_activity_header_left:
			exitRequested = true;
			showExitDialog();
			break;

		case R.id.iv_activity_assess_volume_switch:
			if (volumeOn) {
				volumnSwitch.setImageResource(R.mipmap.volume_switch_close);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				volumeOn = false;
			} else {
				volumnSwitch.setImageResource(R.mipmap.volume_switch_open);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				volumeOn = true;
			}
			break;
		case R.id.imageView_activity_assess_start_button:
			// The button is hidden on every press; what follows depends on state. Presses in the
			// ready, hold, prepare and relax states do nothing more.
			startButton.setVisibility(View.GONE);
			playbackActive = true;
			if (state == 0) {
				assessing = true;
				startGripPhase();
			} else if (state == STATE_READY
					|| state == STATE_GRIP_HOLD
					|| state == STATE_PREPARE) {
			} else if (state == STATE_RELAX) {
			} else if (state == STATE_RESULT) {
				// In the result state a press starts the second, explosive part instead of a new
				// run.
				startSecondPhase();

			}
			break;
		}
	}

	/**
	 * Appends the value at x equal to the current entry count. The empty x label keeps labels and
	 * entries the same length. The window then widens to 40 points and scrolls to the newest one.
	 * Example: after setupChart there are 40 entries, so the first reading goes at x 40.
	 */
	private void addChartPoint(double value) {
		LineData data = pressureChart.getData();

		LineDataSet set = data.getDataSetByIndex(0);
		set.setFillColor(Color.RED);

		data.addXValue("");

		data.addEntry(
				new Entry(
						(float) value, set.getEntryCount()),
				0);

		pressureChart.notifyDataSetChanged();

		pressureChart.setVisibleXRangeMaximum(40f);
		pressureChart.moveViewToX(data.getXValCount());

	}

	private LineChart pressureChart;

	/**
	 * The right axis is hidden and the x axis sits at the bottom; initChartData then seeds 40
	 * points, so the chart starts out full.
	 */
	private void setupChart() {
		pressureChart = (LineChart) findViewById(R.id.chart1);
		pressureChart.setDescription("");
		pressureChart.getAxisRight().setEnabled(false);
		XAxis xAxis = pressureChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		pressureChart.setDrawGridBackground(false);
		pressureChart.setVisibleXRangeMaximum(20);
		initChartData(20, 100f);
	}

	/**
	 * period sets the number of labels and points. Point 0 gets 90 and every later point gets 0,
	 * whatever yValue is. The loop at the end adds 20 more zero points.
	 */
	private void initChartData(int period, float yValue) {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < period; i++) {
			xVals.add("");
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < period; i++) {
			float val = yValue + 1;
			if (i == 0) {
				val = 90;
			} else {
				val = 0;
			}
			yVals.add(new Entry(val, i));
		}

		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals, "");
		set1.enableDashedLine(10.0f, 5.0f, 0.0f);
		set1.enableDashedHighlightLine(10.0f, 5.0f, 0.0f);
		set1.setColor(Color.WHITE);
		set1.setCircleColor(Color.RED);
		set1.setValueTextSize(0.0f);
		set1.setLineWidth(3.0f);
		set1.setDrawCircleHole(true);
		set1.setCircleSize(9.0f);
		set1.setFillAlpha(100);
		set1.setFillColor(Color.WHITE);
		set1.setDrawValues(false);
		set1.setDrawFilled(true);
		set1.setDrawCubic(true);
		set1.setHighlightEnabled(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1);

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		// set data
		pressureChart.setData(data);

		// Always 20, whatever period is; with period 20 the data holds 40 entries.
		for (int i = 0; i < 20; i++) {
			addZeroChartPoint();
		}
	}

	/**
	 * Like addChartPoint with a value of 0, but it skips the work when no data is set and keeps a
	 * 20-point window, not 40.
	 */
	private void addZeroChartPoint() {
		LineData data = pressureChart.getData();
		if (data != null) {
			LineDataSet set = data.getDataSetByIndex(0);
			data.addXValue("");
			data.addEntry(
					new Entry(
							0, set.getEntryCount()),
					0);
			pressureChart.notifyDataSetChanged();
			pressureChart.setVisibleXRangeMaximum(20f);
			pressureChart.moveViewToX(data.getXValCount());
		}
	}

	/**
	 * Lists six actions; which of them are acted on is decided in PressureReceiver, the class
	 * behind gattReceiver.
	 */
	private static IntentFilter createGattFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		return intentFilter;
	}

	private final BroadcastReceiver gattReceiver = new PressureReceiver(this);

	/**
	 * Sends one reading to both the gauge and the chart. It touches views, so it must run on the
	 * main thread.
	 */
	void showPressure(int number) {
		pressureGauge.setPressure(number);
		pressureGauge.invalidate();
		addChartPoint(number);
	}

	/**
	 * durationSeconds only records the requested length. The chronometer counts up from the moment
	 * of this call.
	 */
	private void startTimer(long duration) {
		durationSeconds = duration;
		timer.setBase(SystemClock.elapsedRealtime());
		timer.start();
	}

	private void stopTimer() {
		timer.stop();
	}

	private void resetChronometer() {
		timer.setBase(SystemClock.elapsedRealtime());
	}

	/**
	 * Measures from the peak sample to the sample that findFallIndex picks, and divides the time
	 * difference by 1000.
	 */
	private float elapsedSeconds() {
		return (pressureSamples.get(findFallIndex()).getTime() - pressureSamples
				.get(findPeakIndex()).getTime()) / 1000;
	}

	/**
	 * gripMax is reset when a run starts, so it keeps the highest value of this run. The average uses
	 * integer division: samples 3, 4, 4 give 11 / 3 = 3. With no samples, both fields keep their
	 * old values. The return value is always 0.
	 */
	final long computeGripStats() {
		int sum = 0;
		if (pressureSamples.size() != 0) {
			int number = pressureSamples.size();
			for (PressureInfo info : pressureSamples) {
				if (gripMax < info.getPressureValue()) {
					gripMax = info.getPressureValue();
				}
					sum += info.getPressureValue();
			}
			gripAverage = sum / number;
		}

		return 0;
	}

	/**
	 * Works like computeGripStats but fills the explosive fields; startGripPhase zeroes
	 * explosiveMax, so each run starts its max search from 0. The return value is always 0.
	 */
	final long computeExplosiveStats() {
		int sum = 0;
		if (pressureSamples.size() != 0) {
			int number = pressureSamples.size();
			for (PressureInfo info : pressureSamples) {
				if (explosiveMax < info.getPressureValue()) {
					explosiveMax = info.getPressureValue();
				}
					sum += info.getPressureValue();
			}
			explosiveAverage = sum / number;
		}

		return 0;
	}

	private void findMaxIndex() {
		List<Integer> numbers = new ArrayList<>();
		int maxIndex = 0;
		for (int i = 0; i < pressureSamples.size(); i++) {
			if (numbers.get(i) > numbers.get(maxIndex)) {
				maxIndex = i;
			}
		}
	}

	/**
	 * Ties keep the earlier index because the test is strict: values 2, 5, 5 give 1. An empty list
	 * gives 0.
	 */
	private int findPeakIndex() {
		int max = 0;
		for (int i = 0; i < pressureSamples.size(); i++) {
			if (pressureSamples.get(i).getPressureValue() > pressureSamples
					.get(max).getPressureValue())
			{
				max = i;
			}
		}
		return max;
	}

	/**
	 * A peak at index 0, or an empty list, returns 0 without searching. Otherwise the threshold is
	 * 70% of the peak, truncated: a peak of 95 gives 66. The result is the first later index with
	 * a value strictly below it, or the last index if no value drops that far.
	 */
	private int findFallIndex() {
		int max = findPeakIndex();
		if (max != 0) {
			int threshold = (int) (pressureSamples.get(max).getPressureValue() * 0.7);
			for (int i = findPeakIndex() + 1; i < pressureSamples.size(); i++) {
				if (pressureSamples.get(i).getPressureValue() < threshold) {
					return i;
				}
			}
			return pressureSamples.size() - 1;
		} else
			return 0;

	}

	private void clearAssessing() {
		assessing = false;
	}

	/**
	 * Called by the start button in the result state; the squeeze stage shows after one second.
	 */
	final void startSecondPhase() {
		assessing = true;
		startExplosiveSqueeze();
	}

	private void resetAssessing() {
		assessing = false;
	}

	/**
	 * Only sets the seconds and the listener; exerciseTimer has been started since onCreate.
	 */
	final void startCountdown(long duration) {
		exerciseTimer.setRemainingSeconds(duration);
		exerciseTimer.setListener(new TimerCallback(this));
	}

	/**
	 * Sends the four results as int extras under these keys, then resets this screen to idle under
	 * the result screen; onActivityResult matches request code 100.
	 */
	final void showResult() {
		LogUtil.error("",
				"dana...showAssessResult gripMax=" + gripMax + " gripAver="
						+ gripAverage + " explosiveMax=" + explosiveMax
						+ " explosiveAver=" + explosiveAverage);
		Intent intent = new Intent(this, AssessResultActivity.class);
		intent.putExtra("grip_max", gripMax);
		intent.putExtra("grip_aver", gripAverage);
		intent.putExtra("ex_max", explosiveMax);
		intent.putExtra("ex_aver", explosiveAverage);

		startActivityForResult(intent, 100);
		resetAssessment();
	}

	/**
	 * Stores the name before opening, so it is set even when opening fails. The Spanish asset
	 * folder is used when the default language is es, otherwise the English one. An IOException is
	 * only logged, and nothing plays.
	 */
	void playVoice(String fileName) {
		this.currentAudioName = fileName;
		AssetManager assetManager = getApplicationContext().getAssets();

		try {
			AssetFileDescriptor afd = null;
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
				afd = assetManager.openFd("es/" + fileName);
			} else {
				afd = assetManager.openFd("en/" + fileName);
			}
			this.voicePlayer.setDataSourceFd(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			this.voicePlayer.setCompletionListener(playbackListener);
			this.voicePlayer.play();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.error("mika", "dana...eeeeeeeeeeeeee = " + e.getMessage());
		}
	}

	/**
	 * Zeroes all four results so the max searches start from 0; the 3600 passed to startTimer is
	 * only stored in durationSeconds.
	 */
	private void startGripPhase() {
		state = STATE_GRIP;
		gripMax = gripAverage = explosiveMax = explosiveAverage = 0;
		startTimer(3600);
		hideStartButton();
		stepIntro.setVisibility(View.VISIBLE);
		stepIntro.setText(getString(R.string.pelvic_floor_muscle_gripping_force));
		playVoice("18.mp3");

	}

	final void startExplosiveCue() {
		// Puts state back to STATE_GRIP while the next prompt plays.
		state = STATE_GRIP;
		playVoice("17.mp3");
	}

	final void showReadyCountdown() {
		rlCountDown.setVisibility(View.VISIBLE);
		stepIntro.setVisibility(View.INVISIBLE);
		tvCountDownTip.setText(R.string.ready);
		tvCountDown.setText("3");
		playVoice("07.mp3");
	}

	final void startGripCountdown() {
		// Each stage starter sets state before posting its one-second task, so a press or callback
		// during the delay already sees the new phase.
		state = STATE_GRIP_COUNTDOWN;
		handler.postDelayed(new ShowGripStageTask(this), 1000);
	}

	final void startGripRest() {
		// scheduleCueTasks posts its tasks at 1.2 s and 1.6 s, both after this stage task at 1 s.
		scheduleCueTasks();
		state = STATE_GRIP_REST;
		handler.postDelayed(new ShowRelaxStageTask(this), 1000);
	}

	final void startExplosiveRest() {
		scheduleCueTasks();
		state = STATE_EXPLOSIVE_REST;
		handler.postDelayed(new ShowRelaxPhaseTask(this), 1000);
	}

	final void startExplosiveSqueeze() {
		state = STATE_EXPLOSIVE_SQUEEZE;
		handler.postDelayed(new ShowSqueezeStageTask(this), 1000);
	}

	private void showAverageDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		String message;
		message = "2131100246" + String.valueOf((holdTime1+holdTime2+holdTime3)/3) + "\n2131100248" + String.valueOf((restTime1+restTime2+restTime3)/3) +"\n2131100247" +String.valueOf((score1+score2+score3)/3) + "\n";
		dialog.setMessage(message);
		dialog.create().show();
	}

	private void showPeakDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// computeGripStats updates gripMax and gripAverage as a side effect; its return value,
		// always 0, is what gets added to the message.
		dialog.setMessage("2131100248" + computeGripStats());
		dialog.setPositiveButton(R.string.start_baofa,
				new StartExplosiveClickListener(this));
		dialog.create().show();
	}

	/**
	 * Unlike the other stage starters, this one does not change state.
	 */
	final void startExplosivePhase() {
		handler.postDelayed(new ExplosivePhaseTask(this), 1000);
		stepIntro.setVisibility(View.VISIBLE);
		stepIntro.setText(getString(R.string.pelvic_floor_muscle_explosive_power));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		if (!volumeOn) {
			// Clears a mute left on the shared music stream.
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}

		// Drops all pending stage and mode tasks so none of them run after the player is released.
		handler.removeCallbacksAndMessages(null);
		if (this.voicePlayer != null) {
			this.voicePlayer.release();
			// Setting it to null makes the checks in onPause and showExitDialog skip the released
			// player.
			this.voicePlayer = null;
		}
		if (exerciseTimer != null) {
			exerciseTimer.destroyTimer();
			exerciseTimer = null;
		}
	}

	private void uploadGripResult(int a, int b, int c, int d, int e) {
		AsyncHttpClient httpClient = new AsyncHttpClient();

		JSONObject json = new JSONObject();
		try {
			json.put("mobileIMEI", "111");
			json.put("token", "1");
			json.put("userName", "aaa");
			// 最大压力
			json.put("maxPressure", 100);
			// 最大快缩
			json.put("maxExplosive", 100);
			// continuous time 持续时间
			json.put("continueTime", 100);
			json.put("pressTime", 10000);
			json.put("pressureCount", 5);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		RequestParams post = new RequestParams();
		post.put("jsonData", json);

		httpClient.post(ApiUrls.UPLOAD_PELVIC_MUSCLE_URL, post,
				new AssesResponseHandler(this));
	}

	private void uploadExplosiveResult() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		try {
			json.put("mobileIMEI", "111");
			json.put("token", "1");
			json.put("userName", "aaa");
			// 最大压力
			json.put("maxPressure", 100);
			// 最大快缩
			json.put("maxExplosive", 100);
			// continuous time 持续时间
			json.put("continueTime", 100);
			json.put("pressTime", 10000);
			json.put("pressureCount", 5);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		RequestParams post = new RequestParams();
		post.put("jsonData", json);

		httpClient.post(ApiUrls.UPLOAD_PELVIC_MUSCLE_URL, post,
				new AssesResponseHandler(this));
	}

	private void showStartButton() {
		startButton.setVisibility(View.VISIBLE);
		startButton.setClickable(true);
		startButton.setImageResource(R.drawable.btn_start_assess);
	}

	private void hideStartButton() {
		startButton.setClickable(false);
		startButton.setVisibility(View.GONE);
		startButton.setImageResource(R.drawable.btn_start_assess_unclickable);
	}

	/**
	 * Pauses the voice and the countdown before showing the dialog, so the run waits while it is
	 * open. Touches outside it do not dismiss it, and BlockKeyListener handles its keys. The two
	 * buttons are looked up only after the window's content view is set.
	 */
	private void showExitDialog() {
		if (this.voicePlayer != null) {
			this.voicePlayer.pause();
		}
		playbackActive = false;
		if (exerciseTimer != null) {
			exerciseTimer.pauseTimer();
		}
		final Dialog dialog = new Dialog(this,
				R.style.HowExerciseDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new BlockKeyListener(this));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_assess_exit);

		TextView leftButton = (TextView) window
				.findViewById(R.id.tv_dialog_exit_assess_left_button);
		TextView rightButton = (TextView) window
				.findViewById(R.id.tv_dialog_exit_assess_right_button);
		leftButton.setOnClickListener(new DismissAndFinishListener(this, dialog));
		rightButton
				.setOnClickListener(new ContinueTestClickListener(this, dialog));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!exitRequested) {
				showExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Attached to voicePlayer before each play in playVoice.
	 */
	private AudioPlayer.CompletionListener playbackListener = new SoundCompletionListener(this);

	private void scheduleCueTasks() {
		// Posted on the same handler as the stage tasks, so removeCallbacksAndMessages in
		// onDestroy cancels these too.
		handler.postDelayed(new ApplyMode3Task(this), 1200);
		handler.postDelayed(new ApplyMode1Task(this), 1600);
	}

}

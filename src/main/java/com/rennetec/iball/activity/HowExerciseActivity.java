/*
 * Runs a guided pressure exercise screen. It plays spoken prompts from locale-specific asset
 * folders, shows a three-second countdown, and draws pressure readings on a custom gauge view and
 * a scrolling line chart. Helper listener, receiver and runnable classes are built with this
 * activity and call back into its package-visible methods. Phases are tracked in currentState and
 * the static running flag, and advance through runnables posted with delays on one Handler. Audio
 * and the countdown timer are created in onCreate, paused in onPause, resumed in onResume and
 * released in onDestroy.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.entity.PressureInfo;
import com.rennetec.iball.utils.AudioPlayer;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.utils.CountdownTimer;
import com.rennetec.iball.view.DrawChart;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HowExerciseActivity extends Activity implements View.OnClickListener {
	AudioPlayer audioPlayer;
	private Chronometer chronometer;
	/**
	 * Static, so the flag is shared by every instance of this activity; startAssessment sets it,
	 * and showExitDialog, clearRunning and clearFlag clear it.
	 */
	static boolean running = false;
	/**
	 * The state codes below are distinct and none equals 0, so a currentState of 0 can only mean
	 * that no run has started yet.
	 */
	private static int STATE_INIT = 0x3e9;
	private static int STATE_COUNTDOWN = 0x3ea;
	private static int STATE_ASSESS = 0x3eb;
	private static int STATE_STEP = 0x3ec;
	private static int STATE_DONE = 0x3ed;
	private static int STATE_PAUSE = 0x3ee;
	private static int STATE_STOP = 0x3ef;
	static int STATE_READY = 0x3f0;
	static int STATE_RUNNING = 0x3f1;
	static int STATE_PREPARE = 0x3f2;
	static int STATE_WAIT = 0x3f3;
	static int STATE_FINISH = 0x3f4;
	static int STATE_RESTART = 10013;
	private ImageView startButton;
	private static final int DEFAULT_FLAG = 1;
	private DrawChart pressureView;
	long startTime = 0;
	/**
	 * Starts at 0; onClick only begins a new run while it still holds 0.
	 */
	int currentState = 0;
	int stepCountA = 0;
	int stepCountB = 0;
	private ImageView volumeSwitch;
	private TextView headerLeft;
	boolean pressureA;
	boolean pressureB;
	boolean pressureC;
	boolean pressureD;
	boolean pressureE;
	boolean pressureF;
	private TextView headerTitle;
	private AudioManager audioManager;
	private boolean volumeOn = true;

	private TextView stepIntroduction; // 步骤说明
	RelativeLayout countdownLayout; // 倒计时布局
	TextView countdownText; // 准备...
	TextView countdownNumber; // 3,2,1

	private int seriesCursor;
	private int seriesCount;
	private LineChart chart;
	/**
	 * Created empty in onCreate; both pressure checks read time and value pairs from it by index.
	 */
	List<PressureInfo> pressures; // 气压值列表
	private Handler handler;
	private SharedPreferences preferences;
	private LinearLayout container;

	/**
	 * 压力值校验，始终视为合格
	 */
	final boolean isValid() {
		return true;
	}

	/**
	 * 回到准备状态并播放语音
	 */
	final void replayGuide() {
		currentState = STATE_READY;
		playAudio("13.mp3");
	}

	// 前段气压不能低于10，后段气压不能超过150
	final boolean isPressureValidEarly() {
		// Requires at least one sample, because get(0) runs before any size check.
		long startTime = pressures.get(0).getTime();
		long span = 0L;

		for (int i = 0; i < pressures.size(); i++) {
			span = pressures.get(i).getTime() - startTime;
		}

		int listSize = pressures.size();
		// Splits at 40% of the list, rounded down; with 100 samples splitIndex is 40, so the
		// low-pressure check covers indices 10..34 and the high-pressure check covers 50..96.
		int splitIndex = listSize * 2 / 5;

		// If the list is short enough that splitIndex - 5 is at most 10, this loop does not run
		// and the lower bound goes unchecked.
		for (int index = 10; index < splitIndex - 5; index++) {
			int pressureValue = pressures.get(index).getPressureValue();
			pressures.get(index).getTime();
			if (pressureValue < 10) {
				return false;
			}
		}

		// Stops 3 short of the end, so get stays in range; when splitIndex + 10 reaches listSize -
		// 3, nothing is checked here.
		for (int index = splitIndex + 10; index < listSize - 3; index++) {
			int pressureValue = pressures.get(index).getPressureValue();
			pressures.get(index).getTime();
			if (pressureValue > 150) {
				return false;
			}
		}

		return true;
	}

	// 判断客户是否按测量要求操作
	final boolean isPressureAcceptable() {
		// Unlike isPressureValidEarly, an empty list is rejected here instead of failing at
		// get(0).
		if (pressures.size() == 0) {
			return false;
		}

		int index = 0;
		int startTag = 0;
		int listSize = pressures.size();

		// 前半段中取一段，气压不能小于5
		int startEpoch = listSize / 2;
		// The first window starts an eighth of the way in and holds at most 10 samples, clipped at
		// the midpoint; with 80 samples, startEpoch is 40 and indices 10..19 must each be at least
		// 5.
		startTag = Math.min(startEpoch / 4 + 10, startEpoch);

		for (index = startEpoch / 4; index < startTag; ++index) {
			if (pressures.get(index).getPressureValue() < 5) {
				return false;
			}
		}

		// 后半段气压不能超过200
		int organicEndIndex = listSize - 3;

		// Begins 15 past the midpoint and ends 3 before the last sample; with 80 samples this
		// checks indices 55..76 against 200, and short lists skip it.
		for (index = startEpoch + 15; index < organicEndIndex; ++index) {
			if (pressures.get(index).getPressureValue() > 200) {
				return false;
			}
		}

		return true;
	}

	private void initViews() {
		headerLeft = (TextView) findViewById(R.id.tv_common_activity_header_left);
		headerLeft.setOnClickListener(this);
		headerTitle = (TextView) findViewById(R.id.tv_common_activity_header_content);
		headerTitle.setText(R.string.find_compact);
		volumeSwitch = (ImageView) findViewById(R.id.iv_volume_switch);
		volumeSwitch.setOnClickListener(this);

		shellImage = (ImageView) findViewById(R.id.imageView_shell);
		startButton = (ImageView) findViewById(R.id.imageView_how_exercise_start_button);
		startButton.setOnClickListener(this);

		// 初始化计时器
		chronometer = (Chronometer) findViewById(R.id.chronometer_how_exercise);
		// Tick handling lives in ChronometerTickListener, which gets this activity so it can read
		// and change its state.
		chronometer.setOnChronometerTickListener(new ChronometerTickListener(
				this));

		// 初始化步骤介绍布局
		stepIntroduction = (TextView) findViewById(R.id.tv_activity_how_exercise_step_introduction);

		// 初始化倒计时布局
		countdownLayout = (RelativeLayout) findViewById(R.id.rl_activity_how_exercise_countdown);
		countdownText = (TextView) findViewById(R.id.tv_activity_how_exercise_countdown_text);
		countdownNumber = (TextView) findViewById(R.id.tv_activity_how_exercise_countdown_number);
		pressureView = (DrawChart) findViewById(R.id.draw_chart);
	}

	/**
	 * Each reading becomes one new point whose x index is the current entry count, with an empty x
	 * label added alongside so labels and entries stay the same length. The visible window then
	 * widens to 40 points and scrolls to the newest one.
	 */
	private void addChartPoint(double value) {
		// add a new point to the trend series
		LineData data = chart.getData();

		LineDataSet set = data.getDataSetByIndex(0);
		set.setFillColor(Color.RED);
		data.addXValue("");
		data.addEntry(new Entry((float) value, set.getEntryCount()), 0);
		chart.notifyDataSetChanged();

		// 限制可见的条目数量
		chart.setVisibleXRangeMaximum(40);

		// 滚动到最后一个
		chart.moveViewToX(data.getXValCount());

	}

	private void setupChartView() {
		chart = (LineChart) findViewById(R.id.chart1);
		chart.setDescription("");
		chart.getAxisRight().setEnabled(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		chart.setDrawGridBackground(false);
		// 限制可见的条目数量
		chart.setVisibleXRangeMaximum(20);

		// 初始化数据
		initChartData(20, 100f);
	}

	/**
	 * Builds count placeholder entries, the first at 90 and the rest at 0, with blank x labels. It
	 * then appends 20 more zero points, so a chart set up with 20 holds 40 entries before any real
	 * reading arrives.
	 */
	private void initChartData(int count, float maxValue) {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			xVals.add("");
		}
		// y的坐标
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			float val = maxValue + 1;
			if (i == 0) {
				val = 90;
			} else {
				val = 0;
			}
			yVals.add(new Entry(val, i));
		}
		// y轴的数据集合
		LineDataSet lineDataSet = new LineDataSet(yVals, "");
		lineDataSet.enableDashedLine(10f, 5f, 0f);
		lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);

		// 用y轴的集合来设置参数
		lineDataSet.setColor(Color.WHITE);// 线的颜色
		lineDataSet.setCircleColor(Color.RED);
		// Together with setDrawValues(false), this keeps numbers from being drawn next to points.
		lineDataSet.setValueTextSize(0f);

		lineDataSet.setLineWidth(3f);// 线宽

		lineDataSet.setDrawCircleHole(true);
		lineDataSet.setCircleSize(9f);// 点的大小
		lineDataSet.setFillAlpha(100);
		lineDataSet.setFillColor(Color.WHITE);

		lineDataSet.setDrawValues(false);

		lineDataSet.setDrawFilled(true);
		lineDataSet.setDrawCubic(true);

		lineDataSet.setHighlightEnabled(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(lineDataSet); // add the datasets

		LineData lineData = new LineData(xVals, dataSets);
		chart.setData(lineData);

		// 初始化20个数据点
		for (int i = 0; i < 20; i++) {
			// Each appended point scrolls to the end, so the view opens on the trailing run of
			// zeros.
			appendZeroPoint();
		}
	}

	private void appendZeroPoint() {
		LineData data = chart.getData();

		// Does nothing until initChartData has called setData.
		if (data != null) {
			LineDataSet set = data.getDataSetByIndex(0);
			data.addXValue("");
			data.addEntry(new Entry( 0, set.getEntryCount()), 0);
			chart.notifyDataSetChanged();
			// 限制可见的条目数量
			chart.setVisibleXRangeMaximum(20);
			// 滚动到最后一个
			chart.moveViewToX(data.getXValCount());
		}

	}

	/**
	 * Matches the custom action strings the pressure receiver handles; onResume registers the
	 * receiver with this filter and onPause unregisters it.
	 */
	private static IntentFilter createGattFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		return intentFilter;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.iv_volume_switch:// 音量开关
			// Mutes STREAM_MUSIC, the stream onCreate binds the volume keys to, and swaps the icon
			// to match the new state.
			if (volumeOn) {
				volumeSwitch.setImageResource(R.mipmap.volume_switch_close);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				volumeOn = false;
			} else {
				volumeSwitch.setImageResource(R.mipmap.volume_switch_open);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				volumeOn = true;
			}
			break;

		case R.id.imageView_how_exercise_start_button:
			// A run starts only from the idle state and only while the Bluetooth service reports
			// STATE_CONNECTED; otherwise the connect screen opens with start reason 1004. Guide
			// audio is stopped first so the countdown prompt from showCountdown is not mixed with
			// it.
			if (currentState == 0) {
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					audioPlayer.stop();
					prepareStart();
					startCountdown(3l);
					currentState = STATE_READY;
					showCountdown();
					stepIntroduction.setVisibility(View.GONE);
				} else {
					Intent intent = new Intent(this,
							ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
							1004);
					startActivity(intent);
				}
			} else if (currentState != STATE_INIT) {
				if (currentState == STATE_ASSESS) {
					// 暂不使用
				} else if (currentState == STATE_COUNTDOWN) {
					// 暂不使用
				} else if (currentState == STATE_STEP) {
					// 暂不使用
				} else if (currentState == STATE_DONE) { // 重新开始
					// Sets running and schedules the finish phase one second later.
					startAssessment(); 
				}
			}
			break;
		case R.id.tv_common_activity_header_left:
			showExitDialog();
			// Once set, onKeyDown consumes Back without opening another exit dialog.
			exitRequested = true;
			break;
		}
	}

	/**
	 * Touches views, so it must run on the main thread; each reading updates both the gauge and
	 * the chart.
	 */
	void showPressure(int pressure) {
		pressureView.setPressure(pressure);
		pressureView.invalidate();
		addChartPoint(pressure);
	}

	private void startTimer(long timerStartTime) {
		// The argument is only stored in startTime; the chronometer always counts up from the
		// moment of the call.
		startTime = timerStartTime;
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	private void stopTimer() {
		chronometer.stop();
	}

	private void resetTimer() {
		chronometer.setBase(SystemClock.elapsedRealtime());
	}

	private void clearRunning() {
		running = false;
	}

	/**
	 * 开始评估
	 */
	final void startAssessment() {
		running = true;
		startFinalPhase();
	}

	private void clearFlag() {
		running = false;
	}

	CountdownTimer timer;
	ImageView shellImage;

	/**
	 * 启动倒计时
	 * 
	 * @param remainingSeconds
	 */
	final void startCountdown(final long remainingSeconds) {
		// Configures the single CountdownTimer that onCreate creates and starts, so it can only be
		// called between onCreate and onDestroy, while timer is non-null.
		timer.setRemainingSeconds(remainingSeconds);
		timer.setListener(new ExerciseTimerCallback(HowExerciseActivity.this));
	}

	private int playCount = 0;

	private AudioPlayer.CompletionListener playbackListener = new ExercisePlaybackCompletionListener(this);
	private final BroadcastReceiver bleReceiver = new ExercisePressureReceiver(
			this);

	String currentAssetName;

	/**
	 * 播放音频文件
	 * 
	 * @param filename
	 *            音频文件名
	 */
	void playAudio(String filename) {
		// Stored before loading, so it names the requested prompt even when loading fails.
		currentAssetName = filename;
		AssetManager am = getApplicationContext().getAssets();
		AssetFileDescriptor afd = null;
		try {

			// Only Spanish picks the es/ folder; every other language falls back to en/.
			String startLang = Locale.getDefault().getLanguage()
					.equalsIgnoreCase("es") ? "es/" : "en/";
			String assetPath = startLang + filename;
			Log.i("sunny",
					"HowExerciseActivity...assetPath = " + assetPath
							+ " Language = "
							+ Locale.getDefault().getLanguage());
			afd = am.openFd(assetPath);
			audioPlayer.setDataSourceFd(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			audioPlayer.setCompletionListener(playbackListener);
			audioPlayer.play();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "加载音频出错");
		}
		++playCount;
	}

	private static String TAG = "HowExerciseActivity";

	private void prepareStart() {
		currentState = STATE_READY;

		// Also marks the start button as not clickable, so repeat taps have no effect during the
		// run.
		startTimer(3600L);

		disableStartButton();
	}

	/**
	 * 显示倒计时
	 */
	final void showCountdown() {
		countdownLayout.setVisibility(View.VISIBLE);
		stepIntroduction.setVisibility(View.INVISIBLE);
		countdownText.setText(R.string.ready);
		// Starts at 3, matching the three seconds every caller passes to startCountdown.
		countdownNumber.setText("3");
		playAudio("07.mp3");
	}

	/**
	 * 进入准备状态，1秒后执行下一步
	 */
	final void enterPrepareState() {
		currentState = STATE_PREPARE;
		// Each phase method sets its state first and then posts the runnable for the next step one
		// second later on the shared handler.
		handler.postDelayed(new ExerciseStartRunnable(this), 1000);
	}

	/**
	 * 进入运行状态，1秒后执行下一步
	 */
	final void startSecondPhase() {
		// Queues the two sound runnables at 1.2 s and 1.6 s, after the 1 s phase runnable posted
		// below.
		scheduleTimers();
		currentState = STATE_RUNNING;
		handler.postDelayed(new ExerciseRelaxRunnable(this), 1000);
	}

	/**
	 * 进入等待状态，1秒后执行下一步
	 */
	final void startThirdPhase() {
		scheduleTimers();
		currentState = STATE_WAIT;
		handler.postDelayed(new ExerciseRelaxRunnableAlt(this), 1000);
	}

	/**
	 * 进入结束状态，1秒后执行下一步
	 */
	final void startFinalPhase() {
		currentState = STATE_FINISH;
		handler.postDelayed(new ExerciseShoujinRunnable(this), 1000);
	}

	/** 显示弹窗 */
	private void showStandardDialog() {
		// Each of these four alert dialogs plays its prompt first and then shows a message; they
		// differ only in the audio file, message, button label and click listener.
		playAudio("12.mp3");
		AlertDialog.Builder builder = new AlertDialog.Builder(HowExerciseActivity.this);
		builder.setMessage(R.string.pinggu_standard);
		builder.setPositiveButton(R.string.start_baofa,
				new ExerciseDismissResetListener(HowExerciseActivity.this));
		builder.create().show();
	}

	/** 显示气压不合格弹窗 */
	private void showNoStandardDialog() {
		playAudio("11.mp3");
		AlertDialog.Builder builder = new AlertDialog.Builder(HowExerciseActivity.this);
		builder.setMessage(R.string.pinggu_no_standard);
		builder.setPositiveButton(R.string.tryagain,
				new ExerciseDismissNextListener(HowExerciseActivity.this));
		builder.create().show();
	}

	/** 显示气压合格弹窗 */
	private void showPingguDialog() {
		playAudio("15.mp3");
		AlertDialog.Builder builder = new AlertDialog.Builder(HowExerciseActivity.this);
		builder.setMessage(R.string.pinggu_standard);
		builder.setPositiveButton(R.string.go_pinggu,
				new ExerciseDialogOkListener(HowExerciseActivity.this));
		builder.create().show();
	}

	/** 重测Dialog */
	private void showRetryDialog() {
		playAudio("11.mp3");
		AlertDialog.Builder builder = new AlertDialog.Builder(HowExerciseActivity.this);
		builder.setMessage(R.string.pinggu_no_standard);
		builder.setPositiveButton(R.string.tryagain,
				new ExerciseDialogConfirmListener(HowExerciseActivity.this));
		builder.create().show();
	}

	final boolean isPressureAcceptable_Alt() {
		return true;
	}

	/**
	 * 重新开始测量
	 */
	final void restartCountdown() {
		showCountdown();
		startCountdown(3l);
		// Differs from restartCountdownWithStep only in the state it leaves: STATE_READY instead
		// of STATE_RESTART.
		currentState = STATE_READY;
	}

	/**
	 * 重新开始测量
	 */
	final void restartCountdownWithStep() {
		showCountdown();
		startCountdown(3l);
		currentState = STATE_RESTART;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Order matters: views, handler and pressure list must exist before the chart, receiver or
		// runnables use them, and audioPlayer must exist before the guide prompt plays at the end.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_exercise);
		initViews();
		context = this;
		handler = new Handler();
		pressures = new ArrayList<PressureInfo>();

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);// 音量键仅控制媒体音量

		setupChartView();

		preferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);

		audioPlayer = new AudioPlayer();
		timer = new CountdownTimer(); // 倒计时器
		// Started right away; later calls to startCountdown only set its seconds and listener.
		timer.startTimer();

		playAudio("06.mp3");
	}

	/** 弹出对话框1 */
	final void showFirstDialogAgain() {
		playAudio("11.mp3");
		Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
		// The dialog window is given its layout after show(), and the button views are looked up
		// in that window, not in the activity layout.
		dialog.setCanceledOnTouchOutside(false);// 设置点击周围不可取消
		dialog.setOnKeyListener(new ExerciseAltDialogKeyBlocker(this));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_how_exercise1);
		TextView leftButton = (TextView) window
				.findViewById(R.id.tv_dialog1_how_exercise_left_button);
		TextView rightButton = (TextView) window
				.findViewById(R.id.tv_dialog1_how_exercise_right_button);
		leftButton
				.setOnClickListener(new ExerciseEndConfirmClickListener(this,
						dialog));
		rightButton.setOnClickListener(new ExerciseCloseClickListener(this,
				dialog));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending phase and sound runnable so none runs after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);

		if (audioPlayer != null) {
			audioPlayer.release();
			// Nulling these makes the null checks in onResume, onPause and showExitDialog skip
			// them after destruction.
			audioPlayer = null;
		}
		if (timer != null) {
			timer.destroyTimer();
			timer = null;
		}
	}

	/** 弹出对话框2 */
	final void showSecondDialog() {
		playAudio("12.mp3");
		Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
		dialog.setCanceledOnTouchOutside(false);// 设置点击周围不可取消
		dialog.setOnKeyListener(new ExerciseBackKeyBlocker(this));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_how_exercise2);
		TextView leftButton = (TextView) window
				.findViewById(R.id.tv_dialog2_how_exercise_left_button);
		TextView rightButton = (TextView) window
				.findViewById(R.id.tv_dialog2_how_exercise_right_button);
		leftButton.setOnClickListener(new HowExerciseNoOpClickListener(this));

		rightButton.setOnClickListener(new ExerciseResetClickListener(this,
				dialog));
	}

	/** 弹出对话框3 */
	final void showThirdDialog() {
		playAudio("15.mp3");
		Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
		dialog.setCanceledOnTouchOutside(false);// 设置点击周围不可取消
		dialog.setOnKeyListener(new ExerciseDialogKeyBlocker(this));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_how_exercise3);
		TextView rightButton = (TextView) window
				.findViewById(R.id.tv_dialog3_how_exercise_right_button);
		rightButton
				.setOnClickListener(new ExerciseCancelFinishClickListener(this,
						dialog));
	}

	// 是否已点击左上角的退出
	boolean exitRequested = false;

	@Override
	protected void onResume() {
		super.onResume();

		if (ContextUtils.getLanguage3(this).equals("CN")) {
		}

		// Sets the Bluetooth service to mode 1 on every resume.
		ApplicationManager.getBluetoothService().setMode(1);

		// Registered on each resume and unregistered in onPause, so broadcasts reach this screen
		// only while it is in the foreground.
		registerReceiver(bleReceiver, createGattFilter());
		// resume音频播放
		if (audioPlayer != null) {
			// On the first resume this starts the prompt that onCreate loaded; on later resumes it
			// continues playback that onPause paused.
			audioPlayer.play();
		}

		// resume倒计时器
		if (timer != null) {
			timer.recoverTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("sunny", "onPause()......");
		unregisterReceiver(bleReceiver);

		if (audioPlayer != null) {
			audioPlayer.pause();
		}

		if (timer != null) {
			timer.pauseTimer();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is always consumed: before an exit is requested, each press opens the exit dialog;
		// afterwards, presses are swallowed silently.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitRequested) {
				showExitDialog();
				flag = true;
			} else {
				flag = true;
			}
		}

		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 按返回键弹出的对话框 */
	private void showExitDialog() {

		// Pauses audio and the countdown and clears running before the dialog shows; the continue
		// and exit listeners get the dialog so they can dismiss it.
		if (audioPlayer != null) {
			audioPlayer.pause();
		}

		if (timer != null) {
			timer.pauseTimer();
		}
		running = false;
		Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
		dialog.setCanceledOnTouchOutside(false);// 设置点击周围不可取消
		dialog.setOnKeyListener(new ExitDialogKeyListener(this));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_how_exercise_exit);
		TextView leftButton = (TextView) window
				.findViewById(R.id.tv_dialog_exit_how_exercise_left_button);
		TextView rightButton = (TextView) window
				.findViewById(R.id.tv_dialog_exit_how_exercise_right_button);
		leftButton
				.setOnClickListener(new ExerciseContinueClickListener(this,
						dialog));
		rightButton.setOnClickListener(new ExerciseExitClickListener(this,
				dialog));
	}

	/** 使开始按钮显示为可用状态 */
	private void enableStartButton() {
		startButton.setClickable(true);
		startButton.setImageResource(R.drawable.btn_start_assess);
	}

	/** 使开始按钮显示为不可用状态 */
	private void disableStartButton() {
		startButton.setClickable(false);
		startButton.setImageResource(R.drawable.btn_start_assess_unclickable);
	}

	/** 弹出对话框1 */
	final void showStartDialog() {
		playAudio("11.mp3");
		Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
		dialog.setCanceledOnTouchOutside(false);// 设置点击周围不可取消
		dialog.setOnKeyListener(new StartDialogKeyListener(this));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_how_exercise1);
		TextView leftButton = (TextView) window
				.findViewById(R.id.tv_dialog1_how_exercise_left_button);
		TextView rightButton = (TextView) window
				.findViewById(R.id.tv_dialog1_how_exercise_right_button);
		leftButton.setOnClickListener(new DialogCancelContinueListener(this,
				dialog));
		rightButton.setOnClickListener(new DialogCancelExitListener(this,
				dialog));
	}

	private Runnable pendingTask;

	private Context context;

	/** 延时执行两个声音任务 */
	private void scheduleTimers() {

		// Both runnables go on the same handler as the phase runnables, so onDestroy cancels them
		// as well.
		handler.postDelayed(new ExerciseSoundThreeRunnable(
				HowExerciseActivity.this), 1200);
		handler.postDelayed(
				new ExerciseSoundOneRunnable(HowExerciseActivity.this), 1600);
	}

	public void handleKey(KeyEvent keyEvent, int i) {

	}

}

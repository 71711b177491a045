/*
 * Runs a timed pelvic-floor assessment screen: a grip stage followed by an explosive stage, each
 * paced by audio clips, a chronometer, a countdown timer and steps posted to one Handler.
 * currentState records the stage and gates what the start button does, and the static isMeasuring
 * flag marks whether the explosive part is in progress. Pressure readings are drawn through
 * displayPressureData and held in pressureList, which the peak, rate and fall-point methods scan.
 * Per-round scores in the A, B and C fields are averaged in openResultPage and sent to the result
 * screen. Several package-visible methods are not called within this class; they are reachable by
 * the helper objects that receive this activity, namely the receiver, the completion listener, the
 * runnables and the dialog listeners.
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
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.PressureInfo;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.AudioPlayer;
import com.rennetec.iball.utils.CountdownTimer;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.view.DrawChart;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AssesActivity extends Activity implements View.OnClickListener {
    static String activityTag = "HowExerciseActivity";
    /**
     * Static, so one value is shared by every instance and outlives a recreated activity.
     * startMeasuring sets it, and stopMeasuring, clearMeasuring and showStartPrompt clear it.
     */
    static boolean isMeasuring = false;

    private AudioManager volumeManager;
    private int maxVolume;
    /**
     * Written in onDestroy from the current music-stream volume.
     */
    private int savedVolume;
    /**
     * Set on the first tap of the header back control. From then on onKeyDown still consumes the
     * back key but no longer opens the exit dialog.
     */
    boolean exitConfirmed = false;

    /**
     * Samples scanned by getPeakPressure, getPressureRate and getPeakDurationSeconds. All three
     * return 0 while it is empty.
     */
    List<PressureInfo> pressureList;

    private AudioManager audioManager;

    private ImageView volumeSwitch;

    /**
     * Mirrors the mute state set from the volume switch. onDestroy unmutes the music stream when
     * this is false.
     */
    private boolean volumeOn = true;

    private ImageView startButton;

    Chronometer timer;

    private PressureInfo lastPressure;

    /**
     * loadMaxValues fills these and replaces a zero with 1. openResultPage overwrites all three
     * with fixed values before it divides by them.
     */
    int maxGrip, maxStamina, maxExplosive;
    /**
     * A, B and C hold one value per round, and openResultPage averages the three.
     */
    float staminaA, staminaB, staminaC;
    long gripScoreA, gripScoreB, gripScoreC;
    long explosiveScoreA, explosiveScoreB, explosiveScoreC;

    ImageView shellImage;

    private Handler handler;

    TextView stepIntroText;

    LinearLayout countdownLayout;
    TextView countdownText;
    TextView countdownNumber;
    private LinearLayout layoutRoot;

    private TextView headerTitle, headerLeftButton;
    private TextView headerRightText;

    private LineChart lineChart;
    private DrawChart pressureView;
    private Button actionButton;

    /**
     * Set in onPause. onResume restarts playback only while this is true.
     */
    private boolean audioPaused = false;

    /**
     * Stage codes stored in currentState. A currentState of 0, which is the field default and what
     * showStartPrompt sets, means idle, and only then does the start button begin a new test.
     */
    private static int STATE_START = 1001;
    private static int STATE_RELAX = 1002;
    private static int STATE_GRIP = 1003;
    private static int STATE_PAUSE = 1004;
    private static int STATE_PEAK = 1005;
    private  static int STATE_ONE = 1006;
    private static int STATE_COUNT = 1007;
    static int STATE_GRIP_START = 1008;
    static int STATE_GRIP_REST = 1009;
    static int STATE_PEAK_HOLD  = 1010; //保持状态
    static int STATE_EXPLOSIVE_REST = 1011; //休息
    static int STATE_EXPLOSIVE_SQUEEZE = 1012;
    static int STATE_EXPLOSIVE_START = 10013;

    public static Activity currentActivity;
    /**
     * Stored by startTimer. The chronometer itself always counts up from the moment it is started.
     */
    long durationSeconds = 0;  //测试的持续时间计数
    int currentState = 0; //当前的阶段记录
    int gripCount = 0;
    int explosiveCount = 0;

    private int pendingCount;
    private Runnable pendingTask;

    private AudioPlayer mediaPlayer;

    /**
     * Key of the clip most recently passed to playAssetAudio, recorded before the file is opened,
     * so it is set even when opening fails.
     */
    String assetName;
    private CountdownTimer countdownTimer;


    /**
     * Registered in onResume and unregistered in onPause, so pressure broadcasts reach it only
     * while the screen is in the foreground.
     */
    private final BroadcastReceiver gattReceiver = new AssesPressureReceiver(
            this);

    /**
     * Attached to each clip in playAssetAudio just before play, but only after the asset opened
     * without error.
     */
    private AudioPlayer.CompletionListener soundCompleteListener = new AssesSoundCompleteListener(
            this);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess);
        mediaPlayer = new AudioPlayer();

        // The timer starts here before any listener is set. startCountdown later supplies the
        // remaining seconds and the callback.
        countdownTimer = new CountdownTimer();
        countdownTimer.startTimer();

        bindViews();

        pressureList = new ArrayList();
        // Created before any stage method can post to it, and onDestroy clears everything pending
        // on it.
        handler = new Handler();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentActivity = AssesActivity.this;
        // setupChart has to follow bindViews' sibling lookups only because it finds its own view.
        // resetSums zeroes the round scores before a test begins.
        resetSums();
        this.setupChart();

        // The response arrives asynchronously in AssesLimitsResponseHandler, so the max fields
        // keep their defaults until then.
        this.fetchMaxPelvicMuscle();

        volumeManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = volumeManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Hardware volume keys then adjust the music stream, the same stream the volume switch
        // mutes.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }



    private void fetchMaxPelvicMuscle()
    {

        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        // The identity fields are fixed strings, and the object is sent as a single form parameter
        // named jsonData.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileIMEI","111");
            jsonObject.put("token","1");
            jsonObject.put("userName","aaa");

        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();

        params.put("jsonData",jsonObject);

       client.post(ApiUrls.MAX_PELVIC_MUSCLE_URL, params, new AssesLimitsResponseHandler(this));
    }

    final void loadMaxValues() {
        this.maxStamina = AppConfig.getInstance().getMaxStamina();
        this.maxExplosive = AppConfig.getInstance().getMaxExplosive();
        this.maxGrip = AppConfig.getInstance().getMaxPressure();

        // A zero limit would make any ratio against it divide by zero, so 1 stands in as the
        // floor.
        if (maxStamina == 0) {
            maxStamina = 1;
        }
        if (maxExplosive == 0) {
            maxExplosive = 1;
        }
        if (maxGrip == 0) {
            maxGrip = 1;
        }
    }

    private void resetSums() {
        this.staminaB = this.staminaA = 0.0F;
        this.explosiveScoreC = explosiveScoreB = explosiveScoreA = this.gripScoreC = this.gripScoreB = this.gripScoreA = 0;
    }

    private void bindViews() {
        headerLeftButton = (TextView) findViewById(R.id.tv_common_activity_header_left);
        headerTitle = (TextView) findViewById(R.id.tv_common_activity_header_content);
        headerTitle.setText(R.string.muscle_health_ass);
        headerLeftButton.setOnClickListener(this);
        volumeSwitch = (ImageView) findViewById(R.id.iv_activity_assess_volume_switch);
        volumeSwitch.setOnClickListener(this);
        shellImage = (ImageView) findViewById(R.id.imageView_activity_assess_shell);
        startButton = (ImageView) findViewById(R.id.imageView_activity_assess_start_button);
        startButton.setOnClickListener(this);
        timer = (Chronometer) this
                .findViewById(R.id.chronometer_assess);
        // Chronometer ticks go to AssesChronometerListener, which holds this activity.
        timer.setOnChronometerTickListener(new AssesChronometerListener(this));
        stepIntroText = (TextView) findViewById(R.id.tv_activity_assess_step_introduction);
        countdownLayout = (LinearLayout) findViewById(R.id.rl_activity_assess_countdown);
        countdownText = (TextView) findViewById(R.id.tv_activity_assess_countdown_text);
        countdownNumber = (TextView) findViewById(R.id.tv_activity_assess_countdown_number);
        pressureView = (DrawChart) findViewById(R.id.draw_chart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setMode is only sent when the Bluetooth service reports a live connection. Otherwise the
        // receiver is still registered and waits for connection broadcasts.
        if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            ApplicationManager.getBluetoothService().setMode(1);
        }
        // Registered on every resume, and unregistered in onPause.
        registerReceiver(this.gattReceiver, buildGattIntentFilter());
        if (this.mediaPlayer != null) {
            // Playback resumes only if onPause paused it and the chronometer view reports itself
            // as activated. Otherwise the clip stays paused and audioPaused stays true.
            if ((this.audioPaused) && (this.timer.isActivated())) {
                this.mediaPlayer.play();
                this.audioPaused = false;
            }
        }

        if(countdownTimer != null)
        {
            // Paired with pauseTimer in onPause so the countdown does not run while the screen is
            // hidden.
            countdownTimer.recoverTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(gattReceiver);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
            this.audioPaused = true;
        }
        if(countdownTimer != null)
            countdownTimer.pauseTimer();
    }

    @Override
    public void onClick(View v) {
        // The start button does three things. In the idle state 0 it begins the grip test. In
        // STATE_PEAK it starts the explosive measurement. During the start, grip, relax and pause
        // stages, and any state not listed, a tap does nothing.
        switch (v.getId()) {
            case R.id.tv_common_activity_header_left:
                showExitDialog();
                // Set even before the user answers the dialog, so later back presses are swallowed
                // without a dialog.
                exitConfirmed = true;
                break;
            case R.id.iv_activity_assess_volume_switch:
                if (volumeOn) {
                    volumeSwitch
                            .setImageResource(R.mipmap.volume_switch_close);
                    // Only the music stream is muted, and the icon is switched to match.
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    volumeOn = false;
                } else {
                    volumeSwitch.setImageResource(R.mipmap.volume_switch_open);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    volumeOn = true;
                }
                break;
            case R.id.imageView_activity_assess_start_button:
                if (currentState == 0) {
                    beginGripTest();
                } else {
                    if (currentState == STATE_START || currentState == STATE_GRIP || currentState == STATE_RELAX || currentState == STATE_PAUSE) {
                    } else {
                        if (currentState == STATE_PEAK) {
                            startMeasuring();
                        }
                    }
                }
                break;
        }
    }

    private void addChartPoint(double value) {
        LineData data = lineChart.getData();
        LineDataSet set = data.getDataSetByIndex(0);
        set.setFillColor(Color.RED);
        data.addXValue("");
        // The x index equals the current entry count, so each sample lands one step to the right.
        // After setup's 40 points the first real sample gets index 40.
        data.addEntry(new Entry((float) value, set.getEntryCount()), 0);
        lineChart.notifyDataSetChanged();
        // The visible window is widened from the 20 used during setup to 40 points and scrolled to
        // the newest value.
        lineChart.setVisibleXRangeMaximum(40);
        lineChart.moveViewToX(data.getXValCount());

    }

    private void setupChart() {
        this.lineChart = ((LineChart) this.findViewById(R.id.chart1));
        this.lineChart.setDescription("");
        // Only the left axis is drawn, with x labels at the bottom and no grid lines.
        this.lineChart.getAxisRight().setEnabled(false);
        XAxis xAxis = this.lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        this.lineChart.setDrawGridBackground(false);
        this.lineChart.setVisibleXRangeMaximum(20);
        // Seeds 20 points, then setupChartData appends 20 more zeros, giving 40 entries before any
        // pressure arrives.
        this.setupChartData(20, 100.0F);
    }

    private void setupChartData(int count, float range) {
        ArrayList<String> xValues = new ArrayList<String>();
        int i;
        for (i = 0; i < count; ++i) {
            xValues.add("");
        }

        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (i = 0; i < count; ++i) {
            float mult = range + 1.0F;
            // Only the first point is 90. The rest are 0, so the filled line starts with one spike
            // before flat baseline points.
            float val = i == 0 ? 90 : 0;
            yValues.add(new Entry(val, i));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(
                yValues, "");
        set1.enableDashedLine(10.0F, 5.0F, 0.0F);
        set1.enableDashedHighlightLine(10.0F, 5.0F, 0.0F);
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.RED);
        set1.setValueTextSize(0.0F);
        set1.setLineWidth(3.0F);
        set1.setDrawCircleHole(true);
        set1.setCircleSize(9.0F);
        set1.setFillAlpha(100);
        set1.setFillColor(Color.WHITE);
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        set1.setDrawCubic(true);
        set1.setHighlightEnabled(false);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(
                xValues, dataSets);

        this.lineChart.setData(data);
        // Appends 20 zero entries after the 20 seed entries, scrolling the view to the end each
        // time.
        for (i = 0; i < 20; ++i) {
            addEmptyChartPoint();
        }
    }

    private void addEmptyChartPoint() {
        LineData data = lineChart.getData();
        // Guarded because getData is null until setData has run.
        if (data != null) {
            LineDataSet set = data.getDataSetByIndex(0);
            data.addXValue("");
            data.addEntry(new Entry(0, set.getEntryCount()), 0);
            lineChart.notifyDataSetChanged();
            lineChart.setVisibleXRangeMaximum(20);

            lineChart.moveViewToX(data.getXValCount());

        }
    }

    /**
     * These action strings must match the ones the Bluetooth service broadcasts, or the receiver
     * never fires.
     */
    private static IntentFilter buildGattIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
        return intentFilter;
    }

    final void displayPressureData(int pressure) {
        // One reading drives both the gauge view, which is redrawn at once, and the scrolling line
        // chart.
        pressureView.setPressure(pressure);
        pressureView.invalidate();
        addChartPoint(pressure);
    }

    private void startTimer(long secs) {
        durationSeconds = secs;
        // The chronometer restarts from zero here. secs is only stored in durationSeconds.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    private void stopTimer() {
        timer.stop();
    }

    private void resetTimerBase() {
        // Moves the displayed count back to zero without stopping the chronometer.
        timer.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * Time from the peak to the fall point. The millisecond difference is divided as a long before
     * the cast, so it counts whole seconds only: 2700 ms gives 2.0. When the peak is the first
     * sample, both indices are 0 and the result is 0, as it is for an empty list.
     */
    final float getPeakDurationSeconds() {
        if (pressureList.size() == 0) {
            return 0;
        }
        long millis = pressureList.get(findFallIndex()).getTime();
        millis -= pressureList.get(findPeakIndex()).getTime();
        return (float) (millis / 1000L);
    }

    final long getPeakPressure() {
        long result = 0L;
        if (pressureList.size() == 0) {
            return result;
        }
        long initialMillis = pressureList.get(0).getTime();

        int i = 0;
        while (i < pressureList.size()) {
            long millis = pressureList.get(i).getTime() - initialMillis;
            i += 1;
        }
        // findPeakIndex keeps the first index of the highest value, so the earliest of equal peaks
        // is used.
        result = pressureList.get(findPeakIndex()).getPressureValue();
        return result;
    }

    final long getPressureRate() {
        long value = 0L;
        if (pressureList.size() == 0) {
            return value;
        }
        long initialMillis = pressureList.get(0).getTime();

        for (int i = 0; i < pressureList.size(); ++i) {
            long millis = pressureList.get(i).getTime();
            value = millis - initialMillis;
        }

        int peakPressure = pressureList.get(findPeakIndex())
                .getPressureValue();
        // Milliseconds from the first sample to the peak sample. The loop above leaves value at
        // the last-sample interval, but this overwrites it.
        value = pressureList.get(findPeakIndex()).getTime()
                - pressureList.get(0).getTime();

        // Returns pressure per second up to the peak: peak value times 1000 over the milliseconds
        // from the first sample to the peak. A peak of 400 reached 2000 ms in gives 400 * 1000 /
        // 2000 = 200. A zero interval is treated as 1000 ms, so the result then equals the peak
        // value. An empty list gives 0.
        return peakPressure * 1000 / (value == 0L ? 1000L : value);
    }

    private void findMaxValue() {
        ArrayList al = new ArrayList();
        int maxIndex = 0;
        for (int i = 0; i < pressureList.size(); ++i) {
            if ((Integer) al.get(i) > (Integer) al.get(maxIndex)) {
                maxIndex = i;
            }
        }
    }

    /**
     * Strict comparison keeps the earliest maximum: for values 3, 7, 7, 2 it returns 1. An empty
     * list returns 0.
     */
    private int findPeakIndex() {
        int peakIndex = 0;
        for (int i = 0; i < pressureList.size(); ++i) {
            if (pressureList.get(i).getPressureValue() > pressureList.get(peakIndex).getPressureValue()) {
                peakIndex = i;
            }
        }
        return peakIndex;
    }

    private int findFallIndex() {
        int peakIndex = findPeakIndex();
        int result = 0;
        // When the peak is the first sample the fall point is index 0 too, which makes
        // getPeakDurationSeconds return 0.
        if (peakIndex != 0) {
            // 70% of the peak, truncated: a peak of 401 gives 280. For the values 100, 200, 400,
            // 350, 270 the peak is index 2 and the threshold 280. Index 3 holds at 350 and index 4
            // falls below, so 4 is returned.
            int threshold = (int) (pressureList.get(peakIndex)
                    .getPressureValue() * 0.7);
            int value;
            for (value = findPeakIndex() + 1; value < pressureList
                    .size(); ++value) {
                if (pressureList.get(value).getPressureValue() < threshold) {
                    return value;
                }
            }
            // If the pressure never drops below the threshold after the peak, the last sample
            // counts as the fall point.
            result = pressureList.size() - 1;
        }
        return result;
    }

    private void stopMeasuring() {
        isMeasuring = false;
    }

    final void startMeasuring() {
        // The flag is raised before the explosive squeeze stage is scheduled one second later.
        isMeasuring = true;
        startExplosiveSqueeze();
    }

    private void clearMeasuring() {
        isMeasuring = false;
    }


    final void startCountdown(long maxSecs) {
        // The remaining time and a fresh callback are set on the timer already running since
        // onCreate, replacing any earlier callback.
        this.countdownTimer.setRemainingSeconds(maxSecs);
        this.countdownTimer.setListener(new AssesCountdownCallback(this));
    }


    final void openResultPage() {
        // Long division truncates each mean, and the stamina mean is truncated when cast to int.
        int explosive = (int) ((explosiveScoreA + explosiveScoreB + explosiveScoreC) / 3L);
        int grip = (int) ((gripScoreA + gripScoreB + gripScoreC) / 3L);
        int stamina = (int) ((staminaA + staminaB + staminaC) / 3.0F);
        this.maxExplosive = 4000;
        this.maxGrip = 800;
        this.maxStamina = 5;
        // Each mean is taken as a share of its fixed maximum, the three shares are averaged and
        // expressed as a rounded percentage. Explosive 2000, grip 400 and stamina 5 give (0.5 +
        // 0.5 + 1) / 3 * 100 = 66.67, so 67.
        int overall = Math.round(((float) explosive / maxExplosive + (float) grip / maxGrip + (float) stamina / maxStamina) / 3.0F * 100.0F);
        Intent intent = new Intent(this, AssessResultActivity.class);
        // The result screen reads the maxima and means of both parts under these keys.
        intent.putExtra("ex_max", (int) Math.max(explosiveScoreA, Math.max(explosiveScoreB, explosiveScoreC)));
        intent.putExtra("ex_aver", explosive);
        intent.putExtra("grip_max", (int) Math.max(gripScoreA, Math.max(gripScoreB, gripScoreC)));
        intent.putExtra("grip_aver", grip);
        intent.putExtra("stamina", stamina);
        intent.putExtra("overall", overall);
        startActivity(intent);
        // Resets this screen to idle behind the result page, so returning shows an enabled start
        // button.
        showStartPrompt();
    }

    private void showStartPrompt() {
        isMeasuring = false;
        // State 0 is the only one in which onClick begins a new test.
        currentState = 0;
        enableStartButton();
        stepIntroText.setVisibility(View.VISIBLE);
        stepIntroText.setText(R.string.start_pinggu);
    }

    void playAssetAudio(String assetkey) {
        assetName = assetkey;
        AssetManager assets = this.getApplicationContext().getAssets();

        try {

            // Language code es selects the es folder, and every other language falls back to en.
            String filePath = Locale.getDefault().getLanguage().equalsIgnoreCase("es") ? "es/" + assetkey : "en/" + assetkey;
            LogUtil.error("jordan","casey..AssesActivtity...assetPath = " + filePath + " Language = "  + Locale.getDefault().getLanguage());
            // If this throws, setCompletionListener and play are both skipped, so that clip never
            // plays and no completion callback is attached for it.
            AssetFileDescriptor assetFile = assets.openFd(filePath);

            mediaPlayer.setDataSourceFd(assetFile.getFileDescriptor(), assetFile.getStartOffset(),
                    assetFile.getLength());
            mediaPlayer.setCompletionListener(this.soundCompleteListener);
            mediaPlayer.play();
        }catch (IOException e)
        {
            e.printStackTrace();
            LogUtil.error("jordan","casey..eeeeeeeeeeeeee = " + e.getMessage());
        }
    }

    /**
     * 启动测试流程
     */
    private void beginGripTest() {
        // The start button is disabled so repeated taps cannot restart the test while it runs. The
        // chronometer restarts, and 3600 is only recorded.
        currentState = STATE_GRIP_START;
        startTimer(3600);
        disableStartButton();
        stepIntroText.setVisibility(View.VISIBLE);
        stepIntroText.setText(getString(R.string.pelvic_floor_muscle_gripping_force));
        playAssetAudio("18.mp3");
    }

    /**
     * 启动开始测试流程
     */
    final void playStartCue() {
        // Sets the same stage as beginGripTest but leaves the chronometer and the start button as
        // they are.
        currentState  = STATE_GRIP_START;
        playAssetAudio("17.mp3");
    }

    /**
     * 播放语音和倒计时
     */
    final void showCountdown() {
        countdownLayout.setVisibility(View.VISIBLE);
        stepIntroText.setVisibility(View.INVISIBLE);
        countdownText.setText(R.string.ready);
        // The countdown digit starts at 3 and the step text is hidden while the ready prompt
        // shows.
        countdownNumber.setText("3");
        playAssetAudio("07.mp3");
    }


    /**
     * 给于1s的保持时间
     */
    final void startHoldPhase()
    {
        // The stage is recorded now, and its follow-up runnable fires one second later.
        this.currentState = AssesActivity.STATE_PEAK_HOLD;
        handler.postDelayed(
                    new AssesFrapStageRunnable(this)
                , 1000);

    }
    /**
     * 握力休息阶段
     */
    final void startGripRest() {
        // Three posts result from this. The rest runnable runs at 1000 ms, then the two steps from
        // scheduleDelayedSteps at 1200 and 1600 ms. The Handler orders them by delay, not by
        // posting order.
        this.scheduleDelayedSteps();
        currentState = AssesActivity.STATE_GRIP_REST;
        handler.postDelayed(
                    new AssesRelaxStageRunnable(this)
                , 1000);

    }

    /**
     * 休息阶段
     */
    final void startExplosiveRest()
    {
        // The same timing as startGripRest applies: the rest runnable at 1000 ms, then the delayed
        // steps at 1200 and 1600 ms.
        this.scheduleDelayedSteps();
        currentState  = AssesActivity.STATE_EXPLOSIVE_REST;
        handler.postDelayed(new AssesRelaxStageAltRunnable(this)
        , 1000);

    }

    final void startExplosiveSqueeze()
    {
        // Reached from startMeasuring. The squeeze runnable follows one second later.
        this.currentState = AssesActivity.STATE_EXPLOSIVE_SQUEEZE;
        handler.postDelayed(new AssesShoujinStageRunnable(this)
        , 1000);
    }

    private void showResultDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("2131100246" + (explosiveScoreA + explosiveScoreB + explosiveScoreC) / 3L + "\n" +
                "2131100248" + String.valueOf((gripScoreA + gripScoreB + gripScoreC) / 3L) + "\n" +
                "2131100247" + String.valueOf((staminaA + staminaB + staminaC) / 3.0F) + "\n");
        builder.create().show();
    }

    private void showPeakDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("2131100248" + String.valueOf(getPeakPressure()));
        // The positive button hands this activity to AssesDialogConfirmListener.
        builder.setPositiveButton(R.string.start_baofa, new AssesDialogConfirmListener(this));
        builder.create().show();
    }

    final void startExplosiveIntro() {
        // The step text appears at once, and the clip runnable is posted one second later.
        handler.postDelayed(new PlayMp3Runnable(this), 1000);
        stepIntroText.setVisibility(View.VISIBLE);
        stepIntroText.setText(getString(R.string.pelvic_floor_muscle_explosive_power));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        if (!volumeOn) {
            // Lifts a mute left by the volume switch so that it does not outlast this screen.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        // Passing null drops every pending runnable, so no stage step fires after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if(mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if(countdownTimer != null)
        {
            countdownTimer.destroyTimer();
            countdownTimer = null;
        }
    }

    private void uploadPelvicResults() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        // Carries the same identity fields as fetchMaxPelvicMuscle plus five numeric fields, again
        // sent as the jsonData form parameter.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileIMEI", "111");
            jsonObject.put("token", "1");
            jsonObject.put("userName", "aaa");
            jsonObject.put("maxPressure", 100);
            jsonObject.put("maxExplosive", 100);
            jsonObject.put("continueTime", 100);
            jsonObject.put("pressTime", 10000);
            jsonObject.put("pressureCount", 5);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("jsonData", jsonObject);

        client.post(ApiUrls.UPLOAD_PELVIC_MUSCLE_URL, params, new AssesResponseHandler(this));
    }

    private void enableStartButton() {
        // Clickability and image change together so the button's look matches whether taps are
        // accepted.
        AssesActivity.this.startButton.setClickable(true);
        AssesActivity.this.startButton.setImageResource(R.drawable.btn_start_assess);
    }

    private void disableStartButton() {
        AssesActivity.this.startButton.setClickable(false);
        AssesActivity.this.startButton
                .setImageResource(R.drawable.btn_start_assess_unclickable);
    }

    private void showExitDialog() {
        final Dialog exitDialog = new Dialog(AssesActivity.this,
                R.style.HowExerciseDialog);
        // Outside touches cannot dismiss the dialog, and its key listener handles the back key
        // while it is showing.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setOnKeyListener(new AssesBackKeyBlocker(this));
        exitDialog.show();
        Window exitView = exitDialog.getWindow();
        // The buttons can be looked up only after this layout is set on the already-shown dialog's
        // window.
        exitView.setContentView(R.layout.layout_dialog_assess_exit);
        TextView leftButton = (TextView) exitView
                .findViewById(R.id.tv_dialog_exit_assess_left_button);
        TextView rightButton = (TextView) exitView
                .findViewById(R.id.tv_dialog_exit_assess_right_button);
        leftButton.setOnClickListener(new AssesCancelExitListener(this,
                exitDialog));
        rightButton.setOnClickListener(new AssesCancelListener(this, exitDialog));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!exitConfirmed) {
                    showExitDialog();
                }
                // The back key is always consumed here, so it never finishes the activity
                // directly.
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void scheduleDelayedSteps() {
        // Both steps are timed from the call: one runs at 1200 ms and the other at 1600 ms.
        handler.postDelayed(
                new AssesModeThreeRunnable(this)
                , 1200);

        handler.postDelayed(
                new AssesModeOneRunnable(this)
                , 1600);
    }
}

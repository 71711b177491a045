/*
 * Runs a timed pelvic floor assessment screen whose play control starts a one-second
 * java.util.Timer that runs PressureTimerTask, while a broadcast receiver takes Bluetooth GATT and
 * pressure broadcasts between onResume and onPause. Settings come from the "timer"
 * SharedPreferences on each resume. They are shown as zero-padded text and are restored by
 * resetState. plotValue appends values to a scrolling MPAndroidChart line chart, and
 * uploadExerciseData posts the collected PressureInfo records as JSON. The helper listeners, tasks
 * and runnables are built with a reference to this activity, and the package-private fields such
 * as timerActive, paused, phase and remainingTime sit where they can reach them.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothProfile;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the header back text, the timer and reset layouts and the
 * play image, all wired in bindViews.
 */
public class AssessmentActivity extends Activity implements View.OnClickListener {
    private static final int STATE_IDLE = 1;
    private static final int STATE_COUNTING = 2;
    private static final int STATE_FINISHED = 3;

    TextView totalTimeText;
    TextView contractTimeText;
    TextView resetTimeText;
    TextView totalRepeatText;
    ImageView playButton;
    ProgressBar progressBar;
    /**
     * Set by the play toggle and by every exit dialog path. Pressing pause only flips this flag
     * and the icon; the Timer keeps firing.
     */
    boolean paused = false;
    private SharedPreferences prefs;
    /**
     * totalTime, contractTime and resetTime are seconds and repeatCount is a count, all read from
     * preferences in loadPreferences.
     */
    int totalTime;
    int repeatCount;
    int contractTime;
    int resetTime;
    /**
     * Seconds left in the session, formatted as mm:ss by getCurrentTime and reset to totalTime on
     * start and on reset.
     */
    int remainingTime;
    /**
     * Set to repeatCount when a session starts and cleared to 0 by resetState.
     */
    int currentRepeat;
    private boolean audioEnabled;
    List<PressureInfo> pressureInfos;
    List<Integer> pressureValues;
    private Handler handler;
    private AudioManager volumeAudioManager;
    private int savedVolume;
    private AudioManager audioService;
    /**
     * Final so the exact instance registered in onResume is the one unregistered in onPause.
     */
    private final BroadcastReceiver pressureReceiver = new PressureBroadcastReceiver(this);
    private boolean firstRun = true;
    private int unusedIndex = 0;
    private LineChart chart;
    private DrawChart drawChart;
    private AudioPlayer soundPlayer;
    private CountdownTimer countdownTimer;
    boolean vibrateEnabled;
    /**
     * Non-null only while a session's Timer exists; resetState and onDestroy cancel it and set it
     * back to null.
     */
    Timer timer;
    int contractCountdown;
    int resetCountdown;
    private boolean wasPaused = false;
    int unusedCounterP;
    int unusedCounterQ;
    private TextView headerTitleView;
    private TextView headerLeftView;
    /**
     * phase and voiceCountdown both start at 3 when play begins a session.
     */
    int phase;
    int voiceCountdown;
    /**
     * True from the press of play that starts a session until resetState. It decides whether play
     * toggles pause or starts a session, and whether leaving shows a confirmation dialog.
     */
    boolean timerActive;
    /**
     * Static, so the value is shared by every instance of this screen; cleared by resetState and
     * onDestroy.
     */
    static boolean running = false;

    /**
     * Points at the most recently created instance, assigned in onCreate.
     */
    public static Activity activityInstance;

    private static int REQUEST_START = 1001;
    private static int REQUEST_PAUSE = 1002;
    private static int REQUEST_RESUME = 1003;
    private static int REQUEST_STOP = 1004;
    private static int REQUEST_CHART = 1005;
    private static int REQUEST_RESET = 1008;

    private Runnable unusedTask;

    private AudioPlayer.CompletionListener soundCompleteListener = new EmptyMediaPlayerListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getSharedPreferences("timer", 0);
        soundPlayer = new AudioPlayer();
        countdownTimer = new CountdownTimer();
        // Started at creation and paused in onPause, but not restarted in onResume; destroyTimer
        // runs in onDestroy.
        countdownTimer.startTimer();
        // Views must be bound before onResume, because loadPreferences writes straight into these
        // TextViews.
        this.bindViews();
        this.pressureValues = new ArrayList<Integer>();
        this.pressureInfos = new ArrayList<PressureInfo>();
        this.handler = new Handler();
        this.audioService = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        this.activityInstance = this;
        // Needs the layout set above, since initChart looks up R.id.chart1.
        initChart();
        volumeAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // While this screen is in front, the hardware volume keys adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so settings changed on another screen, such as TimerActivity
        // opened from the timer layout, show on return. This also resets remainingTime to
        // totalTime.
        this.loadPreferences();

        // Mode 0x01 is set only when getConnectionState() returns 2.
        if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            ApplicationManager.getBluetoothService().setMode(0x01);
        }
        // Registered on every resume and unregistered in onPause.
        registerReceiver(this.pressureReceiver, AssessmentActivity.buildGattFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registerReceiver in onResume; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(this.pressureReceiver);
        // Only sound and countdownTimer pause here. wasPaused records that playback was interrupted.
        if (soundPlayer != null) {
            soundPlayer.pause();
            wasPaused = true;
        }
        if (countdownTimer != null) {
            countdownTimer.pauseTimer();
        }
    }

    private void loadPreferences() {
        // Defaults when nothing is saved: 50 s total, 5 repeats, 5 s contract and 5 s reset. These
        // display as "00:50", "005", "05" and "05".
        this.totalTime = prefs.getInt("total_time", 50);
        this.repeatCount = prefs.getInt("repeat_num", 5);
        this.contractTime = prefs.getInt("contract_time", 5);
        this.resetTime = prefs.getInt("reset_time", 5);
        this.vibrateEnabled = prefs.getBoolean("time_vibrate", true);
        this.audioEnabled = prefs.getBoolean("time_audio", true);
        this.remainingTime = totalTime;
        totalTimeText.setText(getCurrentTime());
        totalRepeatText.setText(getCurrentRepeat(repeatCount));
        contractTimeText.setText(getCurrentContraTime(contractTime));
        resetTimeText.setText(getCurrentContraTime(resetTime));
    }

    private void bindViews() {
        this.headerLeftView = (TextView) this.findViewById(R.id.tv_common_activity_header_left);
        this.headerTitleView = (TextView) this.findViewById(R.id.tv_common_activity_header_content);
        this.headerTitleView.setText(R.string.pelvic_floor_muscle_assessment);
        this.headerLeftView.setOnClickListener(this);
        this.findViewById(R.id.layTimer).setOnClickListener(this);
        this.findViewById(R.id.layReset).setOnClickListener(this);
        totalTimeText = (TextView) this.findViewById(R.id.tvTotalTime);
        totalRepeatText = (TextView) this.findViewById(R.id.tvTotalRepeat);
        contractTimeText = (TextView) this.findViewById(R.id.tvContraTime);
        resetTimeText = (TextView) this.findViewById(R.id.tvResetTime);
        playButton = (ImageView) this.findViewById(R.id.imgPlay);
        playButton.setOnClickListener(this);
        progressBar = (ProgressBar) this.findViewById(R.id.hb_fragmrnt_orientation_probar);
    }
    /**
     * The receiver gets all six broadcasts: connect, disconnect, services discovered, data
     * available, pressure changed and power changed.
     */
    private static IntentFilter buildGattFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
        return intentFilter;
    }

    /**
     * Pads to two digits only below 10: 7 gives "07" and 12 gives "12". A negative value is also
     * below 10, so -3 gives "0-3".
     */
    final String getCurrentContraTime(int seconds) {
        String contractTimeStr = seconds + "";
        if (seconds < 10) {
            contractTimeStr = "0" + seconds;
        }
        return contractTimeStr;
    }

    /**
     * Pads to three digits: 5 gives "005", 42 gives "042", and 150 is left as "150".
     */
    final String getCurrentRepeat(int repeat) {
        String currentRepeatStr = repeat + "";
        if (repeat < 10) {
            currentRepeatStr = "00" + repeat;
        } else if (repeat < 100) {
            currentRepeatStr = "0" + repeat;
        }
        return currentRepeatStr;
    }

    /**
     * The first run comes after 1000 ms, then one every 1000 ms, on the Timer's own background
     * thread and not the UI thread. Each call makes a new Timer, and onClick only calls it when no
     * session is active.
     */
    private void startTimer() {
        timer = new Timer();
        TimerTask pressureTimerTask = new PressureTimerTask(this);
        timer.schedule(pressureTimerTask, 1000, 1000);
    }

    /**
     * Puts the screen back to the idle state: cancels the Timer so no further task runs, stops any
     * playing sound, clears the session flags, and shows the settings values again.
     */
    final void resetState() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // wasPaused is only marked when a sound was actually playing.
        if ((soundPlayer != null) && (soundPlayer.isPlaying())) {
            soundPlayer.stop();
            wasPaused = true;
        }
        AssessmentActivity.running = false;
        timerActive = false;
        remainingTime = 0;
        currentRepeat = 0;
        progressBar.setProgress(0);
        playButton.setImageResource(R.mipmap.entrenamiento_libre_play);
        remainingTime = totalTime;
        totalTimeText.setText(getCurrentTime());
        totalRepeatText.setText(getCurrentRepeat(repeatCount));
        contractTimeText.setText(getCurrentContraTime(contractTime));
        resetTimeText.setText(getCurrentContraTime(resetTime));
        // Clearing drops all plotted pressure values. initChartData then rebuilds the same
        // 40-point zero baseline that initChart drew.
        chart.clear();
        initChartData(20, 100f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layTimer:
                // During a session the timer layout does not open settings; it pauses and offers
                // continue (ResumeDialogClickListener) or exit (OpenTimerClickListener).
                if (timerActive == true) {
                    paused = true;
                    playButton.setImageResource(R.mipmap.entrenamiento_libre_play);
                    Dialog conditionDialog = new Dialog(this, R.style.HowExerciseDialog);
                    conditionDialog.setCanceledOnTouchOutside(false);
                    conditionDialog.setOnKeyListener(new DialogKeyBlocker(this));
                    conditionDialog.show();
                    Window window = conditionDialog.getWindow();
                    window.setContentView(R.layout.layout_dialog_assess_exit);
                    TextView tvMessage = (TextView) window.findViewById(R.id.tvMsg);
                    tvMessage.setText(getString(R.string.timer_t_not_finish));
                    TextView resetButton = (TextView) window.findViewById(R.id.tv_dialog_exit_assess_left_button);
                    TextView exitButton = (TextView) window.findViewById(R.id.tv_dialog_exit_assess_right_button);
                    resetButton.setText(getString(R.string.timer_t_continue));
                    exitButton.setText(getString(R.string.timer_t_exit));
                    resetButton.setOnClickListener(new ResumeDialogClickListener(this, conditionDialog));
                    exitButton.setOnClickListener(new OpenTimerClickListener(this, conditionDialog));
                } else {
                    // With no session running, the state is reset before TimerActivity opens, so
                    // returning shows fresh values.
                    this.resetState();
                    Intent intent = new Intent(this, TimerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layReset:
                this.resetState();
                break;
            case R.id.imgPlay:
                if (timerActive == true) {
                    // Only the flag and icon change here; the running Timer is not cancelled or
                    // rescheduled.
                    if (paused) {
                        paused = false;
                        playButton.setImageResource(R.mipmap.entrenamiento_libre_pause);
                    } else {
                        paused = true;
                        playButton.setImageResource(R.mipmap.entrenamiento_libre_play);
                    }
                } else {
                    // Starts a session. Remaining time and repeats come from settings, and "=="
                    // fills the phase fields until the phases begin. The
                    // phase/voiceCountdown pair both start at 3, matching the counter_3
                    // icon.
                    this.remainingTime = totalTime;
                    this.currentRepeat = repeatCount;
                    totalTimeText.setText(getCurrentTime());
                    totalRepeatText.setText(getCurrentRepeat(currentRepeat));
                    contractTimeText.setText("==");
                    resetTimeText.setText("==");
                    paused = false;
                    timerActive = true;
                    phase = 3;
                    voiceCountdown = 3;
                    playButton.setImageResource(R.mipmap.entrenamiento_libre_counter_3);
                    // The start sound plays in the same step that schedules the Timer; its first
                    // tick comes one second later.
                    playSound("07.mp3");
                    startTimer();
                }
                break;
            case R.id.tv_common_activity_header_left:
                // paused is set even when no session runs, just before finish().
                paused = true;
                if (timerActive) {
                    this.showExitDialog(getString(R.string.timer_t_not_finish), getString(R.string.timer_t_continue), getString(R.string.timer_t_exit));
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Splits remainingTime into minutes and seconds, each padded to two digits: 125 gives "02:05".
     * Minutes above 99 are not clamped, so 6000 gives "100:00".
     */
    final String getCurrentTime() {
        int minute = remainingTime / 60;
        int second = remainingTime % 60;
        String currentMinuteStr = minute + "";
        if (minute < 10) {
            currentMinuteStr = "0" + minute;
        }
        String currentsecondStr = second + "";
        if (second < 10) {
            currentsecondStr = "0" + second;
        }
        String currentTimeStr = currentMinuteStr + ":" + currentsecondStr;
        return currentTimeStr;
    }

    /**
     * Adds one point after the last entry and keeps the most recent 40 points in view. After
     * initChartData there are 40 entries, so the first value plotted lands at x = 40.
     */
    final void plotValue(double value) {
        com.github.mikephil.charting.data.LineData data = chart.getData();
        com.github.mikephil.charting.data.LineDataSet set = data.getDataSetByIndex(0);
        // Switches the fill from the white set in initChartData to red each time a real value is
        // plotted.
        set.setFillColor(Color.RED);
        // The empty x label keeps the label count equal to the entry count, because each entry's x
        // index needs a matching label.
        data.addXValue("");

        int xpos = set.getEntryCount();

        com.github.mikephil.charting.data.Entry entry = new com.github.mikephil.charting.data.Entry((float) value, xpos);
        data.addEntry(entry, 0);
        chart.notifyDataSetChanged();
        chart.setVisibleXRangeMaximum(40);
        // Scrolls to the newest point, so the chart follows incoming values.
        chart.moveViewToX(data.getXValCount());

    }

    /**
     * Builds the chart with the right axis off, the x axis at the bottom, no grid, and at most 20
     * points visible, then fills it with a baseline.
     */
    private void initChart() {
        chart = (LineChart) findViewById(R.id.chart1);
        chart.setDescription("");
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        chart.setDrawGridBackground(false);
        chart.setVisibleXRangeMaximum(20);
        initChartData(20, 100f);
    }

    /**
     * Creates count blank labels and count entries. The first entry is 90 and the rest are 0.
     * appendEntry then adds 20 more zero entries, so a call with count 20 leaves 40 entries and 40
     * labels.
     */
    private void initChartData(int count, float range) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add("");
        }
        ArrayList<com.github.mikephil.charting.data.Entry> yVals = new ArrayList<com.github.mikephil.charting.data.Entry>();
        for (int i = 0; i < count; i++) {
            float mult = range + 1;
            float val = (i == 0) ? 90 : 0;
            yVals.add(new com.github.mikephil.charting.data.Entry(val, i));
        }

        // create a dataset and give it a type
        com.github.mikephil.charting.data.LineDataSet set1 = new com.github.mikephil.charting.data.LineDataSet(yVals, "");

        set1.enableDashedLine(10f, 5f, 0f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.RED);
        set1.setValueTextSize(0f);
        // Gives a line width of 3 and a circle size of 9.
        set1.setLineWidth(0.25f * 12);
        set1.setDrawCircleHole(true);
        set1.setCircleSize(0.25f * 36);
        set1.setFillAlpha(100);
        set1.setFillColor(Color.WHITE);
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        set1.setDrawCubic(true);
        set1.setHighlightEnabled(false);

        ArrayList<com.github.mikephil.charting.data.LineDataSet> dataSets = new ArrayList<com.github.mikephil.charting.data.LineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        com.github.mikephil.charting.data.LineData data = new com.github.mikephil.charting.data.LineData(xVals, dataSets);
        chart.setData(data);

        // This fixed 20 does not follow count; each pass adds one zero entry and scrolls to the
        // end.
        for (int i = 0; i < 20; i++) {
            appendEntry();
        }
    }

    private void appendEntry() {
        com.github.mikephil.charting.data.LineData curr = chart.getData();
        // getData() is null if no data was set yet, and then nothing is added.
        if (curr != null) {
            com.github.mikephil.charting.data.LineDataSet currentSet = curr.getDataSetByIndex(0);
            curr.addXValue("");
            int xpos = currentSet.getEntryCount();
            com.github.mikephil.charting.data.Entry entry = new com.github.mikephil.charting.data.Entry(0, xpos);
            curr.addEntry(entry, 0);
            chart.notifyDataSetChanged();

            chart.setVisibleXRangeMaximum(20);

            chart.moveViewToX(curr.getXValCount());
        }
    }

    /**
     * Does nothing when audio is off in settings. Otherwise it plays the named asset from "es/"
     * when the device language is Spanish and from "en/" for any other language.
     */
    final void playSound(String fileName) {

        if (audioEnabled) {
            AssetManager am = this.getApplicationContext().getAssets();
            AssetFileDescriptor afd;
            try {
                Locale mLocale = Locale.getDefault();
                String language = mLocale.getLanguage();
                String path = "";
                if (language.equalsIgnoreCase("es")) {
                    path = "es/" + fileName;
                } else {
                    path = "en/" + fileName;
                }
                afd = am.openFd(path);
                soundPlayer.setDataSourceFd(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                soundPlayer.play();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        savedVolume = this.audioService.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.audioService.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        // Drops the runnables queued by postDelayedUpdates so none runs after destruction.
        this.handler.removeCallbacksAndMessages(null);
        // Each resource is released and set to null so onPause-style null checks skip it
        // afterwards.
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        if (countdownTimer != null) {
            countdownTimer.destroyTimer();
            countdownTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A session left before its end must not count the next screen's idle samples.
        AssessmentActivity.running = false;
    }

    /**
     * Does nothing when no records were collected. Otherwise it builds one request holding device
     * id, token, user name and an "arrayData" array, then posts it asynchronously to
     * AssessmentResponseHandler.
     */
    final void uploadExerciseData() {
        if (pressureInfos.size() != 0) {
            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobileIMEI", ApplicationManager.getDeviceId2());
                jsonObject.put("token", AppConfig.getInstance().getToken());
                jsonObject.put("userName", AppConfig.getInstance().getUserName());
                JSONArray json = new JSONArray();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Each record becomes one array item with its max, average and time, a fixed
                // pressureCount of 1 and gameType of 6. Every item gets the same upload-time date
                // in "yyyy-MM-dd HH:mm:ss".
                for (PressureInfo pressureInfo : pressureInfos) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("maxManual", pressureInfo.getMax());
                    jsonObj.put("gameScore", pressureInfo.getAver());
                    jsonObj.put("pressTime", pressureInfo.getTime());
                    jsonObj.put("pressureCount", 1);
                    jsonObj.put("gameType", 6);
                    jsonObj.put("date", sdf.format(new Date()));
                    json.put(jsonObj);
                }
                // The list is emptied as soon as the array is built, before the request is sent,
                // so a later call does not send the same records again.
                pressureInfos.clear();
                jsonObject.put("arrayData", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // only the exercise data is logged, never the token
            LogUtil.error("", "robin....json=" + jsonObject.optJSONArray("arrayData"));
            RequestParams params = new RequestParams();
            params.put("jsonData", jsonObject);
            client.post(ApiUrls.UPLOAD_EXERCISE_DATA_URL, params, new AssessmentResponseHandler(this));
        }
    }

    /**
     * Uses the same dialog layout as the timer-layout prompt, with caller-supplied text. The left
     * button goes to ResetDialogClickListener, the right to SaveAndExitClickListener, and keys go
     * to ConfirmKeyBlocker.
     */
    final void showExitDialog(String tips, String left, String right) {
        Dialog conditionDialog = new Dialog(AssessmentActivity.this, R.style.HowExerciseDialog);
        conditionDialog.setCanceledOnTouchOutside(false);
        conditionDialog.setOnKeyListener(new ConfirmKeyBlocker(AssessmentActivity.this));
        conditionDialog.show();
        Window window = conditionDialog.getWindow();
        window.setContentView(R.layout.layout_dialog_assess_exit);
        TextView tvMessage = (TextView) window.findViewById(R.id.tvMsg);
        tvMessage.setText(tips);
        TextView resetButton = (TextView) window.findViewById(R.id.tv_dialog_exit_assess_left_button);
        TextView exitButton = (TextView) window.findViewById(R.id.tv_dialog_exit_assess_right_button);
        resetButton.setText(left);
        exitButton.setText(right);
        resetButton.setOnClickListener(new ResetDialogClickListener(AssessmentActivity.this, conditionDialog));
        exitButton.setOnClickListener(new SaveAndExitClickListener(AssessmentActivity.this, conditionDialog));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // During a session, Back pauses, shows the exit dialog and returns true to consume the
            // key. With no session, the case falls through to default, and the Activity's normal
            // Back handling runs.
            case KeyEvent.KEYCODE_BACK:
                if (timerActive == true) {
                    paused = true;
                    this.showExitDialog(getString(R.string.timer_t_not_finish), getString(R.string.timer_t_continue), getString(R.string.timer_t_exit));
                    break;
                }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
    /**
     * Queues two runnables on the main-thread handler, 10 ms and 600 ms ahead, so
     * SendCommandThreeRunnable runs before SendCommandOneRunnable. onDestroy removes both if they
     * are still pending.
     */
    final void postDelayedUpdates() {
        handler.postDelayed(new SendCommandThreeRunnable(this), 10);
        handler.postDelayed(new SendCommandOneRunnable(this), 600);
    }
}

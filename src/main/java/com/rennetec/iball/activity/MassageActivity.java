/*
 * Massage control screen for a Bluetooth device. Each of four mode buttons starts a repeating
 * timer task that sends vibration bursts, a seek bar sets the strength, and a rotating light image
 * shows that a mode is running. Tapping a mode while disconnected opens the connect dialog
 * instead, and tapping the running mode again stops it. The task classes call back into
 * sendVibration, which reads the seek bar on every tick, so strength changes reach the running
 * pattern without a restart. MassageReceiver stops the light and the modes when the link drops,
 * and onDestroy cancels the tasks and the timer.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.utils.LogUtil2;

import java.util.Timer;
import java.util.TimerTask;

public class MassageActivity extends Activity implements OnClickListener {
	private ImageView lightImage;
	private Animation lightAnimation;

	private SeekBar strengthSeekBar;
	private RadioButton modeRadio1, modeRadio2, modeRadio3, modeRadio4;

	private static String TAG = "MassageActivity";
	private int strengthLevel = 1;
	private int rhythmLevel = 0;

	private Button left2, up2, right2, down2;
	private Button left3, up3;

	/**
	 * Flags for which mode is running; each mode start sets its own flag and clears the other
	 * three, so at most one is true.
	 */
	private Boolean modeOneOn = false;
	private Boolean modeTwoOn = false;
	private Boolean modeThreeOn = false;
	private Boolean modeFourOn = false;

	private ImageView centerImage;
	private TextView modeCenterText;

	private Handler handler;
	/**
	 * Runs the current mode's task; each mode start replaces it with a new Timer.
	 */
	private Timer taskTimer;
	private Timer timer;

	/**
	 * Holds the task of mode 1 or mode 3, whichever started last; waveTask and rampTask hold modes
	 * 2 and 4.
	 */
	private TimerTask modeTask;
	private TimerTask waveTask;
	private TimerTask rampTask;
	private TimerTask pendingTask;
	private TimerTask idleTask;
	
	private TextView headerTitle,backButton;

	/**
	 * Built around this activity so it can stop the modes on disconnect; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver gattReceiver = new MassageReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massage);

		initViews();

		handler = new Handler();

		IntentFilter filter = createFilter();
		registerReceiver(gattReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
	};

	private void initViews() {
		headerTitle = (TextView)findViewById(R.id.tv_common_activity_header_content);
		headerTitle.setText(R.string.relax);
		
		backButton = (TextView)findViewById(R.id.tv_common_activity_header_left);
		backButton.setOnClickListener(this);
		
		centerImage = (ImageView) findViewById(R.id.iv_activity_massage_bigimage);
		strengthSeekBar = (SeekBar) findViewById(R.id.seekBar_activity_massage_strength);
		// The bar runs from 0 to 99. sendVibration reads its progress directly, so the default of
		// 40 gives a base strength of 26.
		strengthSeekBar.setMax(99);
		strengthSeekBar.setProgress(40);
		strengthLevel = 40 - 10 + 1;
		// sendVibration reads the bar's progress itself on each tick, so strength takes effect
		// without this listener.
		strengthSeekBar.setOnSeekBarChangeListener(new StrengthSeekListener());
		modeRadio1 = (RadioButton) findViewById(R.id.rb_massage_mode1);
		modeRadio2 = (RadioButton) findViewById(R.id.rb_massage_mode2);
		modeRadio3 = (RadioButton) findViewById(R.id.rb_massage_mode3);
		modeRadio4 = (RadioButton) findViewById(R.id.rb_massage_mode4);
		// Handled in onClick, which sets each button's checked state by hand so that a second tap
		// can turn a mode off.
		modeRadio1.setOnClickListener(this);
		modeRadio2.setOnClickListener(this);
		modeRadio3.setOnClickListener(this);
		modeRadio4.setOnClickListener(this);
		findViewById(R.id.iv_activity_massage_add).setOnClickListener(this);
		findViewById(R.id.iv_activity_massage_decrease).setOnClickListener(this);
		modeCenterText = (TextView) findViewById(R.id.tv_activity_massage_mode_center);
		lightImage = (ImageView) findViewById(R.id.iv_activity_massage_light);
	}

	/***
	 * 开始灯光闪烁(旋转)
	 */
	private void startLightAnimation() {
		// Reloaded on each start. The linear interpolator keeps the rotation at an even speed with
		// no easing at the ends.
		lightAnimation = AnimationUtils.loadAnimation(this, R.anim.ani_massage_light);
		LinearInterpolator lin = new LinearInterpolator();
		lightAnimation.setInterpolator(lin);
		if (lightAnimation != null) {
			lightImage.startAnimation(lightAnimation);
		}

	}

	/***
	 * 停止灯光闪烁
	 */
	void stopLightAnimation() {
		// Skips clearing when no animation was ever started, such as on a disconnect before any
		// mode ran.
		if (lightAnimation != null) {
			lightImage.clearAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 设置震动强度加1级
		case R.id.iv_activity_massage_add:
			// SeekBar.setProgress clamps to 0..99, so add at 99 or decrease at 0 leaves the
			// strength as it was. A running task picks up the new value on its next tick.
			int seekBarCurrentLevel = strengthSeekBar.getProgress();
			strengthSeekBar.setProgress(seekBarCurrentLevel + 1);

			break;
		// 设置震动强度减1级
		case R.id.iv_activity_massage_decrease:
			seekBarCurrentLevel = strengthSeekBar.getProgress();
			strengthSeekBar.setProgress(seekBarCurrentLevel - 1);
			break;

		// 模式1
		case R.id.rb_massage_mode1:

			// Without a connection the tap is undone, so the button does not show a mode that is
			// not running, and the connect dialog opens instead.
			if (ApplicationManager.getBluetoothService().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				modeRadio1.setChecked(false);
				Intent intent = new Intent(MassageActivity.this, ConnectDiloagActivity.class);
				intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1003);
				startActivity(intent);
			} else {
				// A second tap on the running mode stops it by cancelling its task and the light.
				// The break leaves the switch before the start code below.
				if (modeOneOn) {
					modeRadio1.setChecked(false);
					modeOneOn = false;
					cancelVibrationTasks();
					stopLightAnimation();
					break;
				}
				// To start the mode, only this button is checked and the other flags are cleared.
				// The earlier task is cancelled before the light and the new task start, so the
				// old pattern stops sending first.
				modeCenterText.setText(R.string.goo_goo);
				modeRadio1.setChecked(true);
				modeOneOn = true;
				modeRadio2.setChecked(false);
				modeTwoOn = false;
				modeRadio3.setChecked(false);
				modeThreeOn = false;
				modeRadio4.setChecked(false);
				modeFourOn = false;
				centerImage.setImageResource(R.mipmap.massage_center_picture1);
				cancelVibrationTasks();
				startLightAnimation();
				startConstantVibration();
			}
			break;
		// 模式2
		case R.id.rb_massage_mode2:
			// Same flow as mode 1, using the wave pattern.
			if (ApplicationManager.getBluetoothService().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				modeRadio2.setChecked(false);
				Intent intent = new Intent(MassageActivity.this, ConnectDiloagActivity.class);
				intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1003);
				startActivity(intent);
			} else {
				if (modeTwoOn) {
					modeRadio2.setChecked(false);
					modeTwoOn = false;
					cancelVibrationTasks();
					stopLightAnimation();
					break;
				}
				modeCenterText.setText(R.string.shifty);
				modeRadio2.setChecked(true);
				modeTwoOn = true;
				modeRadio1.setChecked(false);
				modeOneOn = false;
				modeRadio3.setChecked(false);
				modeThreeOn = false;
				modeRadio4.setChecked(false);
				modeFourOn = false;
				centerImage.setImageResource(R.mipmap.massage_center_picture2);
				cancelVibrationTasks();
				startLightAnimation();
				startWaveVibration();
			}
			break;
		// 模式3
		case R.id.rb_massage_mode3:
			// Same flow as mode 1, using the rhythm pattern.
			if (ApplicationManager.getBluetoothService().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				modeRadio3.setChecked(false);
				Intent intent = new Intent(MassageActivity.this, ConnectDiloagActivity.class);
				intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1003);
				startActivity(intent);

			} else {
				if (modeThreeOn) {
					modeRadio3.setChecked(false);
					modeThreeOn = false;
					cancelVibrationTasks();
					stopLightAnimation();
					break;
				}
				modeCenterText.setText(R.string.young_girl_rhythm);
				modeRadio3.setChecked(true);
				modeThreeOn = true;
				modeRadio2.setChecked(false);
				modeTwoOn = false;
				modeRadio1.setChecked(false);
				modeOneOn = false;
				modeRadio4.setChecked(false);
				modeFourOn = false;
				centerImage.setImageResource(R.mipmap.massage_center_picture3);
				cancelVibrationTasks();
				startLightAnimation();
				startRhythmVibration();
			}
			break;
		// 模式4
		case R.id.rb_massage_mode4:
			// Same flow as mode 1, using the ramp pattern.
			if (ApplicationManager.getBluetoothService().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				modeRadio4.setChecked(false);
				Intent intent = new Intent(MassageActivity.this, ConnectDiloagActivity.class);
				intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1003);
				startActivity(intent);

			} else {
				if (modeFourOn) {
					modeRadio4.setChecked(false);
					modeFourOn = false;
					cancelVibrationTasks();
					stopLightAnimation();
					break;
				}
				modeCenterText.setText(R.string.whirligig);
				modeRadio4.setChecked(true);
				modeFourOn = true;
				modeRadio2.setChecked(false);
				modeTwoOn = false;
				modeRadio3.setChecked(false);
				modeThreeOn = false;
				modeRadio1.setChecked(false);
				modeOneOn = false;
				centerImage.setImageResource(R.mipmap.massage_center_picture4);
				cancelVibrationTasks();
				startLightAnimation();
				startRampVibration();
			}
			break;
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * These are the six actions MassageReceiver tests for; only the disconnect action changes this
	 * screen.
	 */
	private static IntentFilter createFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		filter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
		filter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		return filter;
	}

	/***
	 * 根据毫秒延时设置震动强度
	 * 
	 * @param milliseconds 毫秒
	 * @param rate 震动大小
	 */
	final void sendVibration(int milliseconds, int rate) {
		// Maps progress 0..99 to a truncated base strength of 10..49. Progress 40 gives 40*0.4+10
		// = 26, so rate 5 sends 130, and progress 99 gives 49. Rate 0 sends zero intensity for the
		// given time, which the rhythm mode uses for its pauses. When called from the tasks this
		// runs on the Timer thread.
		int strength = (int) ((strengthSeekBar.getProgress()) * 0.4 + 10);
		Log.e("Massage", (rate * strength) + "%%%%%%%%%%%%");
		ApplicationManager.getBluetoothService().sendVibrationData(milliseconds, strength * rate);
	}

	// 模式1定时器
	private void startConstantVibration() {
		// With zero delay and a 500 ms period, the first burst goes out at once and then one every
		// half second until the task is cancelled.
		taskTimer = new Timer();
		LogUtil2.verbose(TAG, "");
		modeTask = new ConstantVibrationTask(this);
		taskTimer.schedule(modeTask, 0, 500);
	}
	
	// 模式3定时器
	private void startRhythmVibration() {
		// Mode 3 reuses modeTask, so cancelVibrationTasks stops it the same way as mode 1.
		taskTimer = new Timer();
		LogUtil2.verbose(TAG, "");
		modeTask = new RhythmVibrationTask(this);
		taskTimer.schedule(modeTask, 0, 500);
	}

	// 模式2定时器
	private void startWaveVibration() {
		taskTimer = new Timer();
		LogUtil2.verbose(TAG, "");
		waveTask = new WaveVibrationTask(this);
		taskTimer.schedule(waveTask, 0, 500);
	}

	// 模式4定时器
	private void startRampVibration() {
		// Uses the same timing as the other modes. Each start builds a new task whose step counter
		// is 0, so the ramp begins again at rate 4.
		taskTimer = new Timer();
		LogUtil2.verbose(TAG, "");
		rampTask = new RampVibrationTask(this);
		taskTimer.schedule(rampTask, 0, 500);
	}

	/** 蓝牙断开: 取消选中的模式并停止震动 */
	void stopModes() {
		// Called by MassageReceiver on disconnect after it stops the light. It clears every button
		// and flag, so the next tap starts a mode instead of stopping one.
		modeRadio1.setChecked(false);
		modeRadio2.setChecked(false);
		modeRadio3.setChecked(false);
		modeRadio4.setChecked(false);
		modeOneOn = modeTwoOn = modeThreeOn = modeFourOn = false;
		cancelVibrationTasks();
	}

	private void cancelVibrationTasks() {
		if (pendingTask != null) {
			timer.cancel();
		}
		// Cancelling a task stops its future runs on the timer, and cancelling an already
		// cancelled task has no effect, so repeated stops do no harm.
		if (modeTask != null) {
			modeTask.cancel();
		}
		if (waveTask != null) {
			waveTask.cancel();
		}
		if (rampTask != null) {
			rampTask.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; after this, disconnect broadcasts no longer
		// reach the activity.
		unregisterReceiver(gattReceiver);
		cancelVibrationTasks();
		// Cancels the timer made by the last mode start, which ends its thread after any task in
		// progress.
		if (null != taskTimer) {
			taskTimer.cancel();
			taskTimer = null;
		}
	}

	class StrengthSeekListener implements OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			strengthLevel = progress + 1;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			System.out.println("onStartTrackingTouch " + seekBar.getProgress());
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			System.out.println("onStopTrackingTouch " + seekBar.getProgress());
		}
	}
}

/*
 * Drives a two-tab screen. The course tab opens four intro activities and shows attend counts
 * filled by AttendCallback, and the relax tab runs one of four vibration modes over the app's
 * Bluetooth service. A receiver registered in onCreate and removed in onDestroy turns connection
 * and battery broadcasts into calls to showConnectedState and showDisconnectedState, and into
 * batteryBar updates. Selecting a mode stops any running task, starts the light animation and
 * schedules a new TimerTask every 500 ms on a fresh Timer. Each task calls sendIntensity, which
 * reads the strength bar at send time. Hiding the fragment, switching tabs and losing the link all
 * go through resetModes.
 */
package com.rennetec.iball.course;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.AssessIntroPageActivity2;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.activity.FishIntroActivity;
import com.rennetec.iball.activity.PrepareBeforeUseActivity;
import com.rennetec.iball.activity.WeightIntroActivity;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.LogUtil2;
import com.rennetec.iball.utils.TouchIndicatorListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single onClick serves every listener set in initViews and chooses its branch by view id.
 */
public class CourseFragment2 extends BaseFragment implements View.OnClickListener{
	private RelativeLayout titleLayout;
	private TextView titleText;
	private FrameLayout courseLayout;
	private FrameLayout relaxLayout;
	private RelativeLayout tightnessLayout;
	private RelativeLayout pelvicFloorLayout;
	private RelativeLayout tightnessPlanLayout;
	private RelativeLayout tightnePlanLayout;

	private TextView detailTightnessText;
	private TextView detailPelvicFloorText;
	private TextView detailTightnessPlanText;
	private TextView detailTightnePlanText;


	private PopupWindow popupWindow;
	private View rootView7;

	/**
	 * Shared with CourseReceiver, which logs power changes under the same tag.
	 */
	static String TAG = "lena...CourseFragment";
	/**
	 * These three labels are package-private so AttendCallback can write the formatted attend
	 * counts into them.
	 */
	TextView pelvicFloorPeople;
	TextView tightnessPeople;
	TextView tightnePeople;

	/**
	 * Built once with this fragment. It is registered in onCreate and must be unregistered in
	 * onDestroy, so the two calls stay paired.
	 */
	private final BroadcastReceiver bleReceiver = new CourseReceiver(this);
	/**
	 * Package-private because CourseReceiver sets its progress from power broadcasts.
	 */
	ProgressBar batteryBar;
	private ImageView toggleImage;
	/**
	 * Flipped on every tap of the power toggle, whichever branch runs. The connection broadcasts
	 * do not change it.
	 */
	private boolean bleOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here, and onDestroy unregisters it.
		registerBleReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// initViews must run before the view is returned, because the click handlers and state
		// methods use the fields it fills.
		rootView7 = inflater.inflate(R.layout.fragment_course, null);
		initViews();
		return rootView7;
	}

	/** 注册接收广播接收器，广播消息 */
	private void registerBleReceiver() {
		// CourseReceiver's switch handles exactly these three actions. Any other action falls
		// through to its default case and does nothing.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_PAIR_SUCCESS");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		getActivity().registerReceiver(bleReceiver, intentFilter);
	}

	/**
	 * Sends token, userName and mobileIMEI as one JSON string in the form field jsonData to the
	 * caller's url. AttendCallback then puts the reply's counts on the three labels.
	 */
	public void postUserData(String url) {
		Map map = new HashMap();
		map.clear();
		map.put("token", AppConfig.getInstance().getToken());
		map.put("userName", AppConfig.getInstance().getUserName());
		map.put("mobileIMEI", ApplicationManager.getDeviceId2());
		// With String keys, the complex-key option still produces a plain JSON object such as
		// {"token":...,"userName":...,"mobileIMEI":...}.
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonData", gson.toJson(map));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new AttendCallback(this));
	}

	private static IntentFilter createBleFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		intentFilter.addAction("com.chunshuitang.iball.ACTION_FINISH_FISH_ACTIVITY");
		return intentFilter;
	}

	private TextView modeCenterText;
	private Animation lightAnimation;
	private ImageView lightImage;

	private void initViews() {

		// 退出按钮
		rootView7.findViewById(R.id.tvExit).setOnClickListener(this);

		courseLayout = (FrameLayout) rootView7.findViewById(R.id.liear_course);
		relaxLayout = (FrameLayout) rootView7.findViewById(R.id.linear_relax);
		titleText = (TextView) rootView7.findViewById(R.id.text_title);
		titleText.setText(getResources().getString(R.string.text_course));
		titleLayout = (RelativeLayout) rootView7.findViewById(R.id.rela_title);
		titleLayout.setOnClickListener(this);

		batteryBar = (ProgressBar) rootView7.findViewById(R.id.title_bar_change_battery);

		tightnessLayout = (RelativeLayout) rootView7.findViewById(R.id.rela_feel_the_tightness);
		pelvicFloorLayout = (RelativeLayout) rootView7.findViewById(R.id.rela_pelvic_floor);
		tightnessLayout.setOnClickListener(this);
		pelvicFloorLayout.setOnClickListener(this);

		toggleImage = (ImageView) rootView7.findViewById(R.id.tb_exercise);
		toggleImage.setOnClickListener(this);

		massageImage = (ImageView) rootView7.findViewById(R.id.iv_activity_massage_bigimage);
		strengthSeekBar = (SeekBar) rootView7.findViewById(R.id.seekBar_activity_massage_strength);
		// Progress runs from 0 to 99, so sendIntensity's base strength ranges from 10 (0 * 0.4 +
		// 10) to 49 (99 * 0.4 + 10 = 49.6, truncated).
		strengthSeekBar.setMax(99);
		strengthSeekBar.setProgress(40);
		strengthLevel = 31;
		// The listener is attached after setProgress(40), so that initial value does not trigger
		// onProgressChanged. This is why strengthLevel is set by hand on the line above.
		strengthSeekBar.setOnSeekBarChangeListener(new StrengthListener());
		massageMode1Radio = (RadioButton) rootView7.findViewById(R.id.rb_massage_mode1);
		massageMode2Radio = (RadioButton) rootView7.findViewById(R.id.rb_massage_mode2);
		massageMode3Radio = (RadioButton) rootView7.findViewById(R.id.rb_massage_mode3);
		massageMode4Radio = (RadioButton) rootView7.findViewById(R.id.rb_massage_mode4);
		massageMode1Radio.setOnClickListener(this);
		massageMode2Radio.setOnClickListener(this);
		massageMode3Radio.setOnClickListener(this);
		massageMode4Radio.setOnClickListener(this);
		progressPlus = (RelativeLayout) rootView7.findViewById(R.id.progress_plus);
		progressSign = (RelativeLayout) rootView7.findViewById(R.id.progress_sign);
		// These two rows are not kept in fields. Their clicks open the weight and fish intro
		// screens without dismissing the popup.
		rootView7.findViewById(R.id.rela_feel_the_tightness_plan).setOnClickListener(this);
		rootView7.findViewById(R.id.rela_feel_the_tightne_plan).setOnClickListener(this);

		modeCenterText = (TextView) rootView7.findViewById(R.id.tv_activity_massage_mode_center);

		// 按摩灯泡图片
		lightImage = ((ImageView)rootView7.findViewById(R.id.iv_activity_massage_light));

		pelvicFloorPeople = (TextView) rootView7.findViewById(R.id.pelvic_floor_people);
		tightnessPeople = (TextView) rootView7.findViewById(R.id.feel_the_tightness_people);
		tightnePeople = (TextView) rootView7.findViewById(R.id.feel_the_tightne_people);

		detailTightnessText = (TextView) rootView7.findViewById(R.id.text_detil_feel_the_tightness);
		detailPelvicFloorText = (TextView) rootView7.findViewById(R.id.text_detil_pelvic_floor);
		detailTightnessPlanText = (TextView) rootView7.findViewById(R.id.text_detil_feel_the_tightness_plan);
		detailTightnePlanText = (TextView) rootView7.findViewById(R.id.text_detail_feel_the_tightne_plan);


		// 已连接时显示连接状态
		if (ApplicationManager.getBluetoothService() != null)
			if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED)
				showConnectedState();

		// Must come after progressPlus and progressSign are looked up above, because the touch pad
		// binds those two views.
		setupTouchPad();

		// Starts on the course tab, matching isRightTab's initial false.
		courseLayout.setVisibility(View.VISIBLE);
		relaxLayout.setVisibility(View.GONE);
	}

	/**
	 * Loads a fresh animation on every call and keeps it in lightAnimation. stopLightAnimation
	 * therefore does nothing until some mode has started once.
	 */
	private void startLightAnimation() {
		lightAnimation = AnimationUtils.loadAnimation(activity, R.anim.ani_massage_light);
		LinearInterpolator lir = new LinearInterpolator();
		lightAnimation.setInterpolator(lir);
		if (this.lightAnimation != null) {
			this.lightImage.startAnimation(this.lightAnimation);
		}
	}

	/**
	 * After the first start, lightAnimation stays set, so later calls clear the image even when no
	 * mode is running. Clearing an idle image has no effect.
	 */
	private void stopLightAnimation() {
		if (this.lightAnimation != null) {
			this.lightImage.clearAnimation();
		}
	}

	/** 即将开放 */
	private void showStayTuned() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage("                      "
				+ getString(R.string.so_stay_tuned));
		dialog.create().show();
		dismissPopup();
	}

	// 默认左侧课程被选
	private boolean isRightTab = false;

	/**
	 * Going hidden stops any vibration and the light animation. Becoming visible hides the three
	 * count labels and the four detail texts.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.info(TAG, "onHiddenChanged" + hidden);
		dismissPopup();

		if (hidden) {
			// 离开了
			resetModes();
		} else {

			LogUtil.info("mark", "CourseFragment....onHiddenChanged( " + hidden + " ),");
			tightnessPeople.setVisibility(View.GONE);
			tightnePeople.setVisibility(View.GONE);
			pelvicFloorPeople.setVisibility(View.GONE);

			detailTightnessText.setVisibility(View.GONE);
			detailPelvicFloorText.setVisibility(View.GONE);
			detailTightnessPlanText.setVisibility(View.GONE);
			detailTightnePlanText.setVisibility(View.GONE);
		}
	}

	RelativeLayout progressPlus;
	RelativeLayout progressSign;
	SeekBar strengthSeekBar;
	private ImageView massageImage;
	private RadioButton massageMode1Radio, massageMode2Radio, massageMode3Radio,
			massageMode4Radio;

	/**
	 * The plus and minus views get a binding that reports the bar's max and progress and writes
	 * new values back on the UI thread.
	 */
	private void setupTouchPad() {
		TouchIndicatorListener touchListener = new TouchIndicatorListener();
		touchListener.bind(new View[]{progressPlus, progressSign},
				new SeekBarBinding(this));
	}

	/**
	 * Kept at progress + 1 by StrengthListener, so progress 98 gives 99. sendIntensity computes
	 * its strength from the bar itself, not from this field.
	 */
	private int strengthLevel = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rela_title:
				toggleTitle();
				break;
			case R.id.rela_feel_the_tightness:
				startActivity(new Intent(getActivity(), PrepareBeforeUseActivity.class));
				dismissPopup();
				break;
			case R.id.rela_pelvic_floor:
				startActivity(new Intent(getActivity(), AssessIntroPageActivity2.class));
				dismissPopup();
				break;
			case R.id.rela_feel_the_tightness_plan:
				startActivity(new Intent(getActivity(), WeightIntroActivity.class));
				break;
			case R.id.rela_feel_the_tightne_plan:
				startActivity(new Intent(getActivity(), FishIntroActivity.class));
				break;

			// A RadioButton is already checked when its click reaches this handler, so the
			// modeNSelected flag, not isChecked, shows whether it was selected before. When the
			// device is not connected, the radio is unchecked again and the connect screen opens
			// with start code 1003.
			case R.id.rb_massage_mode1:
				// 如果没有配对上,再次点击之后直接跳转去配对页面
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					// 如果已经选中,再次点击之后会取消呼吸
					if (mode1Selected) {
						massageMode1Radio.setChecked(false);
						mode1Selected = false;
						// Deselecting cancels the running task and the light animation, leaving no
						// mode active.
						stopMassageTasks();
						stopLightAnimation();
					} else {
						modeCenterText.setText(R.string.goo_goo);
						massageMode1Radio.setChecked(true);
						mode1Selected = true;
						massageMode2Radio.setChecked(false);
						mode2Selected = false;
						massageMode3Radio.setChecked(false);
						mode3Selected = false;
						massageMode4Radio.setChecked(false);
						mode4Selected = false;
						massageImage.setImageResource(R.mipmap.massage_center_picture1);
						// 停止可能运行着的动画
						stopMassageTasks();
						// 开启相应动画
						startLightAnimation();
						// Must follow stopMassageTasks, so that the previous mode's task is
						// cancelled before the new one is scheduled.
						startHeartbeat();
					}
				} else {
					massageMode1Radio.setChecked(false);
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
							1003);
					startActivity(intent);
				}
				break;
			// Same three-way handling as mode 1, with the second picture and the rain task.
			case R.id.rb_massage_mode2:
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (mode2Selected) {
						massageMode2Radio.setChecked(false);
						mode2Selected = false;
						stopMassageTasks();
						stopLightAnimation();
					} else {
						modeCenterText.setText(R.string.shifty);
						massageMode2Radio.setChecked(true);
						mode2Selected = true;

						massageMode1Radio.setChecked(false);
						mode1Selected = false;
						massageMode3Radio.setChecked(false);
						mode3Selected = false;
						massageMode4Radio.setChecked(false);
						mode4Selected = false;
						massageImage.setImageResource(R.mipmap.massage_center_picture2);
						// 停止可能运行着的动画
						stopMassageTasks();
						// 开启相应动画
						startLightAnimation();
						startRain();
					}
				} else {
					massageMode2Radio.setChecked(false);
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
							1003);
					startActivity(intent);
				}
				break;
			// Same handling again. The pattern task goes into pulseTask, the field the heartbeat
			// also uses, which works because only one mode runs at a time.
			case R.id.rb_massage_mode3:
				// 先判断
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (mode3Selected) {
						massageMode3Radio.setChecked(false);
						mode3Selected = false;
						stopMassageTasks();
						stopLightAnimation();
					} else {
						modeCenterText.setText(R.string.young_girl_rhythm);
						massageMode3Radio.setChecked(true);
						mode3Selected = true;

						massageMode2Radio.setChecked(false);
						mode2Selected = false;
						massageMode1Radio.setChecked(false);
						mode1Selected = false;
						massageMode4Radio.setChecked(false);
						mode4Selected = false;
						massageImage.setImageResource(R.mipmap.massage_center_picture3);
						// 停止可能运行着的动画
						stopMassageTasks();
						// 开启相应动画
						startLightAnimation();
						startPattern();
					}
				} else {
					massageMode3Radio.setChecked(false);
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
							1003);
					startActivity(intent);
				}
				break;
			// Same handling again, with the fourth picture and the horse task.
			case R.id.rb_massage_mode4:
				//先判断
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (mode4Selected) {
						massageMode4Radio.setChecked(false);
						mode4Selected = false;
						stopMassageTasks();
						stopLightAnimation();
					} else {
						modeCenterText.setText(R.string.whirligig);
						massageMode4Radio.setChecked(true);
						mode4Selected = true;

						massageMode2Radio.setChecked(false);
						mode2Selected = false;
						massageMode3Radio.setChecked(false);
						mode3Selected = false;
						massageMode1Radio.setChecked(false);
						mode1Selected = false;
						massageImage.setImageResource(R.mipmap.massage_center_picture4);
						// 停止可能运行着的动画
						stopMassageTasks();
						// 开启相应动画
						startLightAnimation();
						startHorse();
					}
				} else {
					massageMode4Radio.setChecked(false);
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
							1003);
					startActivity(intent);
				}
				break;

			// Disconnects and resets the UI before finishing the host activity.
			case R.id.tvExit:
				turnBleOff();
				getActivity().finish();
				break;
			case R.id.tb_exercise:
				if (!bleOn) {
					// 当蓝牙断开时
					turnBleOn();
				} else {
					// 当蓝牙连接时,关闭蓝牙
					turnBleOff();
				}

				// Flipped after either branch. Tapping when already connected with bleOn false
				// only opens nothing and sets the flag to true.
				bleOn = !bleOn;
				break;
		}
	}
	/**
	 * Restores the window's alpha to 1 and nulls the field, so a second call does nothing.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			//  背景不透明
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}
	}

	/**
	 * Returning to the course tab calls resetModes, which stops any running vibration. Moving to
	 * the relax tab leaves the mode state as it is.
	 */
	private void toggleTitle() {
		if (isRightTab) {
			isRightTab = false;
			titleLayout
					.setBackgroundResource(R.mipmap.title_bilateral_bg_left);
			titleText.setTextColor(getResources().getColor(R.color.white));

			courseLayout.setVisibility(View.VISIBLE);
			relaxLayout.setVisibility(View.GONE);
			// 恢复左侧按钮
			resetModes();
		} else {
			isRightTab = true;
			titleLayout
					.setBackgroundResource(R.mipmap.title_bilateral_bg_right);
			titleText.setTextColor(getResources().getColor(
					R.color.color_base_button));

			courseLayout.setVisibility(View.GONE);
			relaxLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Clears all four radios and flags, then cancels the tasks and the light animation. It is
	 * called on hide, on the switch back to the course tab, and on disconnect.
	 */
	private void resetModes() {
		massageMode4Radio.setChecked(false);
		mode4Selected = false;
		massageMode2Radio.setChecked(false);
		mode2Selected = false;
		massageMode3Radio.setChecked(false);
		mode3Selected = false;
		massageMode1Radio.setChecked(false);
		mode1Selected = false;
		// 停止可能运行着的动画
		stopMassageTasks();
		// 关闭灯泡动画
		stopLightAnimation();

	}
	// 点击发起蓝牙连接
	private void turnBleOn() {

		LogUtil.info(TAG, "setToggleOn()...连接蓝牙");
		// 如果没有配对成功
		if (ApplicationManager.getBluetoothService().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1009);
			startActivity(intent);
		}
		LogUtil.info("mark1", "CourseFragment......" + " open ble.....setToggleOn()" + ".....");
	}

	// 点击事件断开蓝牙连接

	private void turnBleOff() {
		LogUtil.info(TAG, "setToggleOff()...断开蓝牙连接");
		// The AppConfig flag is set to false before disconnect is called.
		AppConfig.getInstance().setInitiativeOff(false);
		ApplicationManager.getBluetoothService().disconnect();
		// Called right away, without waiting for the disconnect broadcast, so the UI drops to the
		// disconnected state at once.
		showDisconnectedState();
		LogUtil.info("mark1", "CourseFragment......" + " close ble.....setToggleOff()" + ".....");
	}

	/**
	 * Called from initViews when the service is already connected, and by CourseReceiver on pair
	 * success. The battery bar shows 100 until a power broadcast sets the real level.
	 */
	void showConnectedState() {
		// Alpha 255 shows the toggle icon in full while connected, as showDisconnectedState does.
		toggleImage.setAlpha(255);
		batteryBar.setProgress(100);
		batteryBar.setVisibility(View.VISIBLE);
		// 显示配对成功的状态蓝色
		toggleImage.setImageResource(R.mipmap.power_click);
	}

	void showDisconnectedState() {
		// resetModes runs first, so no vibration task keeps sending after the link is gone.
		resetModes();
		// 置灰断开状态
		toggleImage.setImageResource(R.mipmap.power_bot);
		batteryBar.setVisibility(View.GONE);
		// 设置icon为亮的
		toggleImage.setAlpha(255);
	}

	/**
	 * After any onClick, at most one of these flags is true, because selecting a mode clears the
	 * other three.
	 */
	boolean mode1Selected = false;
	boolean mode2Selected = false;
	boolean mode3Selected = false;
	boolean mode4Selected = false;

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * A new Timer is created each time a mode starts. stopMassageTasks cancels the tasks, and
	 * onDestroy cancels the latest timer.
	 */
	private Timer massageTimer;
	/**
	 * Holds the heartbeat or the pattern task, whichever mode was started last.
	 */
	private TimerTask pulseTask;
	private TimerTask rainTask;
	private TimerTask horseTask;

	/**
	 * Base strength is progress * 0.4 + 10, truncated. Progress 40 gives 26, and with rate 5
	 * that sends 130. Rate 0 always sends 0.
	 */
	void sendIntensity(int milliseconds, int rate) {
		// Progress is read on every send, so moving the bar changes the next pulse without
		// restarting the mode. When called from a task, this runs on that Timer's thread.
		int actualStrength = (int) (strengthSeekBar.getProgress() * 0.4 + 10);
		LogUtil.error("Massage",
				String.valueOf(actualStrength * rate) + "%%%%%%%%%%%%");
		ApplicationManager.getBluetoothService().sendVibrationData(milliseconds,
				actualStrength * rate);
	}

	class StrengthListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// Example: dragging the bar to 60 stores 61.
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

	/**
	 * A delay of 0 with a period of 500 sends the first pulse at once. Each later tick asks for
	 * 600 ms at rate 5.
	 */
	private void startHeartbeat() {
		massageTimer = new Timer();
		LogUtil2.verbose(TAG, "含情脉脉");
		pulseTask = new PulseTask2(this);
		massageTimer.schedule(pulseTask, 0, 500);
	}

	/**
	 * Same schedule. PatternTask counts ticks and sends a nonzero pulse only on every fourth one.
	 */
	private void startPattern() {
		massageTimer = new Timer();
		LogUtil2.verbose(TAG, "少女节奏");
		pulseTask = new PatternTask(this);
		massageTimer.schedule(pulseTask, 0, 500);
	}

	/**
	 * Same immediate start and 500 ms period, with the task stored in rainTask.
	 */
	private void startRain() {
		massageTimer = new Timer();
		LogUtil2.verbose(TAG, "翻云覆雨");
		rainTask = new PulseCycleTask(this);
		massageTimer.schedule(rainTask, 0, 500);
	}

	/**
	 * Same immediate start and 500 ms period, with the task stored in horseTask.
	 */
	private void startHorse() {
		massageTimer = new Timer();
		LogUtil2.verbose(TAG, "旋转木马");
		horseTask = new PulseStepTask(this);
		massageTimer.schedule(horseTask, 0, 500);
	}

	/**
	 * 停止正在播放的动画
	 */
	private void stopMassageTasks() {
		if (timerTask != null) {
			timer.cancel();
		}
		// Cancelled tasks keep their references. Calling cancel again on an already cancelled
		// TimerTask just returns false, so repeated stops are harmless.
		if (pulseTask != null) {
			pulseTask.cancel();
		}
		if (this.rainTask != null) {
			this.rainTask.cancel();
		}
		if (this.horseTask != null) {
			this.horseTask.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LogUtil.info(TAG, "onDestroy");
		// Pairs with registerReceiver in onCreate.
		getActivity().unregisterReceiver(bleReceiver);
		// 停止可能运行着的动画
		stopMassageTasks();
		// Cancelling the Timer also ends its background thread. Nulling the field means a second
		// cancel is not attempted.
		if (massageTimer != null) {
			massageTimer.cancel();
			massageTimer = null;
		}
	}

}

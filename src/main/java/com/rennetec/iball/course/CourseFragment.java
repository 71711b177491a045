/*
 * Drives the course screen: it fetches participant counts from the server, opens the training
 * activities and runs four massage modes on the connected ball. Bluetooth state reaches it through
 * a BleStateReceiver that is registered in onCreate and removed in onDestroy; that receiver calls
 * showPowerOn or showPowerOff and writes the battery bar. Each massage mode is a radio button
 * paired with a Boolean flag. Selecting a mode clears the other three, stops any running task and
 * schedules a new TimerTask every 500 ms on a fresh Timer. Tapping the active mode again stops it.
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
import com.rennetec.iball.activity.AssessIntroPageActivity2;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.activity.FishActivity;
import com.rennetec.iball.activity.PrepareBeforeUseActivity;
import com.rennetec.iball.activity.WeightLiftingActivity;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.utils.DataFile;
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

public class CourseFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root inflated in onCreateView; every view field below is looked up from it in initViews.
	 */
	private View rootView3;
	private TextView title;
	private RelativeLayout rela_title;
	private FrameLayout show_two;
	private FrameLayout show_one;
	/**
	 * Package-private so BleStateReceiver can write the battery level directly; it is visible only
	 * after showPowerOn and hidden again by showPowerOff.
	 */
	ProgressBar batteryPb;
	private RelativeLayout rela_feel_the_tightness;
	private RelativeLayout rela_pelvic_floor;
	/**
	 * Flipped after every tap on the power icon, so it counts taps rather than reading the
	 * connection state: false means the next tap calls enableBle, true means disableBle.
	 */
	private boolean bleOn = false;
	private ImageView powerIcon;
	private RelativeLayout rela_feel_the_tightness_plan, rela_feel_the_tightne_plan, progress_plus, progress_sign;
	private RadioButton rb_massage_mode1, rb_massage_mode2, rb_massage_mode3, rb_massage_mode4;
	private ImageView iv_activity_massage_image, iv_activity_massage_light;
	private TextView tv_activity_massage_mode_center;
	/**
	 * Package-private so PeopleNumCallback can fill these labels with the fetched counts.
	 */
	TextView tv_pelvic_floor_people, tv_feel_the_tightne_people, tv_feel_the_tightness_people;
	private TextView tv_detil_feel_the_tightness, tv_detil_pelvic_floor, text_detil_feel_the_tightness_plan, text_detail_feel_the_tightne_plan;
	/**
	 * Shared log tag, also used by BleStateReceiver.
	 */
	static String TAG = "alex...CourseFragment";
	private Animation lightAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy; bleReceiver is a field initializer, so it
		// already exists when onCreate runs.
		registerBleReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView3 = inflater.inflate(R.layout.fragment_course, null);
		// Binds every view field before the root is returned; the click handler, the power methods
		// and the receiver all write to these fields.
		initViews();
		return rootView3;
	}

	private void registerBleReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.bluetooth.le.ACTION_PAIR_SUCCESS");
		filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		// Registered on the hosting activity, so it must be unregistered from that same activity,
		// as onDestroy does.
		getActivity().registerReceiver(bleReceiver, filter);
	}

	/**
	 * Holds this fragment so its callbacks can reach the power methods and batteryPb.
	 */
	private final BroadcastReceiver bleReceiver = new BleStateReceiver(this);

	/**
	 * Posts the session token, user name and device id as one JSON string in the form field
	 * jsonData; PeopleNumCallback parses the reply and writes the three count labels. Called on
	 * first view setup and each time the fragment is shown again.
	 */
	public void requestPeopleNum(String url) {
		Map<String, Object> map = new HashMap<>();
		map.clear();
		map.put("token", AppConfig.getInstance().getToken());
		map.put("userName", AppConfig.getInstance().getUserName());
		map.put("mobileIMEI", ApplicationManager.getDeviceId2());
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("jsonData", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new PeopleNumCallback(this));
	}

	private static IntentFilter buildBleFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		intentFilter.addAction("com.chunshuitang.iball.ACTION_FINISH_FISH_ACTIVITY");

		return intentFilter;

	}

	private void initViews() {

		rootView3.findViewById(R.id.tvExit).setVisibility(View.GONE);

		// The request is asynchronous; its reply arrives later through PeopleNumCallback.
		requestPeopleNum(ApiUrls.EXERCISE_PEOPLE_NUM_URL);

		show_one = (FrameLayout) rootView3.findViewById(R.id.liear_course);
		show_two = (FrameLayout) rootView3.findViewById(R.id.linear_relax);

		title = (TextView) rootView3.findViewById(R.id.text_title);
		rela_title = (RelativeLayout) rootView3.findViewById(R.id.rela_title);
		batteryPb = (ProgressBar) rootView3
				.findViewById(R.id.title_bar_change_battery);
		rela_feel_the_tightness = (RelativeLayout) rootView3
				.findViewById(R.id.rela_feel_the_tightness);
		rela_pelvic_floor = (RelativeLayout) rootView3
				.findViewById(R.id.rela_pelvic_floor);
		rela_feel_the_tightness.setOnClickListener(this);
		rela_pelvic_floor.setOnClickListener(this);
		powerIcon = (ImageView) rootView3.findViewById(R.id.tb_exercise);
		powerIcon.setOnClickListener(this);

		iv_activity_massage_image = (ImageView) rootView3.findViewById(R.id.iv_activity_massage_bigimage);
		seekBarStrength = (SeekBar) rootView3.findViewById(R.id.seekBar_activity_massage_strength);
		// Max 99 gives positions 0 to 99, which sendMassageCommand maps to strengths 10 to 49.
		seekBarStrength.setMax(99);
		seekBarStrength.setProgress(40);
		// The listener is attached after setProgress(40), so that call never reaches it and
		// massageStrengthValue stays 31 until the user moves the bar; after that it tracks
		// progress + 1.
		massageStrengthValue = 31;
		seekBarStrength.setOnSeekBarChangeListener(new MassageSeekBarChanged());

		rb_massage_mode1 = (RadioButton) rootView3.findViewById(R.id.rb_massage_mode1);
		rb_massage_mode2 = (RadioButton) rootView3.findViewById(R.id.rb_massage_mode2);
		rb_massage_mode3 = (RadioButton) rootView3.findViewById(R.id.rb_massage_mode3);
		rb_massage_mode4 = (RadioButton) rootView3.findViewById(R.id.rb_massage_mode4);
		rb_massage_mode1.setOnClickListener(this);
		rb_massage_mode2.setOnClickListener(this);
		rb_massage_mode3.setOnClickListener(this);
		rb_massage_mode4.setOnClickListener(this);
		// These two areas get no click listener; setupTouchPad hands them to the touch indicator
		// instead.
		progress_plus = (RelativeLayout) rootView3.findViewById(R.id.progress_plus);
		progress_sign = (RelativeLayout) rootView3.findViewById(R.id.progress_sign);
		rootView3.findViewById(R.id.rela_feel_the_tightness_plan).setOnClickListener(this);
		rootView3.findViewById(R.id.rela_feel_the_tightne_plan).setOnClickListener(this);

		tv_activity_massage_mode_center = (TextView) rootView3.findViewById(R.id.tv_activity_massage_mode_center);
		iv_activity_massage_light = (ImageView) rootView3.findViewById(R.id.iv_activity_massage_light);
		tv_pelvic_floor_people = (TextView) rootView3
				.findViewById(R.id.pelvic_floor_people);
		tv_feel_the_tightness_people = (TextView) rootView3
				.findViewById(R.id.feel_the_tightness_people);
		tv_feel_the_tightne_people = (TextView) rootView3
				.findViewById(R.id.feel_the_tightne_people);
		tv_detil_feel_the_tightness = (TextView) rootView3
				.findViewById(R.id.text_detil_feel_the_tightness);
		tv_detil_pelvic_floor = (TextView) rootView3
				.findViewById(R.id.text_detil_pelvic_floor);
		text_detil_feel_the_tightness_plan = (TextView) rootView3
				.findViewById(R.id.text_detil_feel_the_tightness_plan);
		text_detail_feel_the_tightne_plan = (TextView) rootView3
				.findViewById(R.id.text_detail_feel_the_tightne_plan);
		// Only the connected state is applied here. When the service is missing or not connected,
		// the icon and battery bar keep their layout defaults until a broadcast arrives.
		if (ApplicationManager.getBluetoothService() != null && ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			showPowerOn();
		}
		setupTouchPad();
		// Starts on show_two with isLeft_onTitle false, so the first toggleTitle call takes its
		// else branch, which keeps show_two and only restyles the title.
		show_one.setVisibility(View.GONE);
		show_two.setVisibility(View.VISIBLE);

	}

	/**
	 * Reloads the animation on every start, so each mode switch restarts the light from the
	 * beginning; the linear interpolator keeps its speed constant.
	 */
	private void startLightAnimation() {

		lightAnim = AnimationUtils.loadAnimation(activity,R.anim.ani_massage_light);
		LinearInterpolator lin = new LinearInterpolator();
		lightAnim.setInterpolator(lin);
		if (lightAnim != null) {
			iv_activity_massage_light.startAnimation(lightAnim);
		}
	}

	private void stopLightAnimation() {
		// The null check only skips the call before the first start; clearAnimation stops whatever
		// animation startLightAnimation last set on the light view.
		if (lightAnim != null) {
			iv_activity_massage_light.clearAnimation();
		}
	}

	/**
	 * Shows the so_stay_tuned text in a plain dialog, padded with leading spaces, and closes any
	 * open popup.
	 */
	private void showStayTuned() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage("                      "
				+ getString(R.string.so_stay_tuned));
		builder.create().show();
		dismissPopup();
	}

	/**
	 * Hiding stops every mode so no massage task keeps running while the fragment is hidden;
	 * showing again reapplies the language rule and refreshes the counts.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.info(TAG, "onHiddenChanged" + hidden);
		dismissPopup();
		if (hidden) {
			resetModes();
		} else {
			LogUtil.info("robin", "CourseFragment....onHiddenChanged( " + hidden
					+ " ),");
			// Counts and detail texts appear only when getLanguage3 returns exactly CN; any other
			// value hides all seven.
			if (!ContextUtils.getLanguage3(activity).equals("CN")) {
				tv_feel_the_tightness_people.setVisibility(View.GONE);
				tv_feel_the_tightne_people.setVisibility(View.GONE);
				tv_pelvic_floor_people.setVisibility(View.GONE);
				tv_detil_feel_the_tightness.setVisibility(View.GONE);
				tv_detil_pelvic_floor.setVisibility(View.GONE);
				text_detil_feel_the_tightness_plan.setVisibility(View.GONE);
				text_detail_feel_the_tightne_plan.setVisibility(View.GONE);
			} else {
				tv_feel_the_tightness_people.setVisibility(View.VISIBLE);
				tv_feel_the_tightne_people.setVisibility(View.VISIBLE);
				tv_pelvic_floor_people.setVisibility(View.VISIBLE);
				tv_detil_feel_the_tightness.setVisibility(View.VISIBLE);
				tv_detil_pelvic_floor.setVisibility(View.VISIBLE);
				text_detil_feel_the_tightness_plan.setVisibility(View.VISIBLE);
				text_detail_feel_the_tightne_plan.setVisibility(View.VISIBLE);
			}
			// Refetched on every show, so the counts stay current while the fragment instance is
			// reused.
			requestPeopleNum(ApiUrls.EXERCISE_PEOPLE_NUM_URL);
		}
	}

	/**
	 * Binds the two touch areas to a ProgressValueProvider, which gives the touch listener the
	 * strength bar's max and position and forwards value changes to the UI thread.
	 */
	private void setupTouchPad() {
		TouchIndicatorListener.IndicatorCallback callback = new ProgressValueProvider(this);

		new TouchIndicatorListener().bind(
				new View[] { progress_plus, progress_sign }, callback);
	}

	/**
	 * Dispatches by view id. The four mode cases share one pattern. When connected, a tap on the
	 * active mode turns it off, and a tap on any other mode checks it, unchecks and clears the
	 * other three and starts its task. When not connected, the button is unchecked and the connect
	 * dialog opens with start code 1003.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rela_title:
				toggleTitle();
				break;
			case R.id.rela_feel_the_tightness:
				startActivity(new Intent(getActivity(),
						PrepareBeforeUseActivity.class));
				dismissPopup();
				break;
			case R.id.rela_pelvic_floor:
				LogUtil.info("", "alex.....2222");
				startActivity(new Intent(getActivity(),
						AssessIntroPageActivity2.class));
				dismissPopup();
				break;
			case R.id.tb_exercise:
				LogUtil.info("robin1",
						"CourseFragment.... R.id.tb_exercise ....onClick(View v) = "
								+ v.getId() + " isenable = " + bleOn);
				if (!bleOn) {
					LogUtil.info("robin1", "CourseFragment...... open ble.....");
					enableBle();
				} else {
					LogUtil.info("robin1",
							"CourseFragment...... close ble.....");
					disableBle();
				}
				// Flipped whether or not enableBle opened the connect dialog.
				bleOn = !bleOn;
				break;
			// Mode 1 pairs with rb_clickfour, mode 2 with rb_clickone, mode 3 with rb_clicktwo and
			// mode 4 with rb_clickthree; the flag, not the button's checked state, decides whether
			// a tap starts or stops.
			case R.id.rb_massage_mode1: {
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					// Second tap on the running mode: its flag is set, so the mode is switched off
					// and both its task and the light stop.
					if (rb_clickfour) {
						rb_massage_mode1.setChecked(false);
						rb_clickfour = false;
						stopMassageTasks();
						stopLightAnimation();
					} else {
						tv_activity_massage_mode_center.setText(R.string.shifty);
						rb_massage_mode1.setChecked(true);
						rb_clickfour = true;
						rb_massage_mode2.setChecked(false);
						rb_clickone = false;
						rb_massage_mode3.setChecked(false);
						rb_clicktwo = false;
						rb_massage_mode4.setChecked(false);
						rb_clickthree = false;
						iv_activity_massage_image
								.setImageResource(R.mipmap.massage_center_picture1);
						// Stopping first ends the previous mode's task before the new one is
						// scheduled, so the old pattern does not keep running beside the new one.
						stopMassageTasks();
						startLightAnimation();
						startRainCover();
					}
				} else {
					// A RadioButton checks itself on click, so it is unchecked here to avoid
					// showing an active mode with no task behind it.
					rb_massage_mode1.setChecked(false);
					Intent intent = new Intent(getActivity(),
							ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1003);
					startActivity(intent);
				}
				break;
			}
			case R.id.rb_massage_mode2: {
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (rb_clickone) {
						rb_massage_mode2.setChecked(false);
						rb_clickone = false;
						stopMassageTasks();
						stopLightAnimation();
					} else {
						tv_activity_massage_mode_center.setText(R.string.goo_goo);
						rb_massage_mode2.setChecked(true);
						rb_clickone = true;
						rb_massage_mode1.setChecked(false);
						rb_clickfour = false;
						rb_massage_mode3.setChecked(false);
						rb_clicktwo = false;
						rb_massage_mode4.setChecked(false);
						rb_clickthree = false;
						iv_activity_massage_image
								.setImageResource(R.mipmap.massage_center_picture2);
						stopMassageTasks();
						startLightAnimation();
						startHeartbeat();
					}
				} else {
					rb_massage_mode2.setChecked(false);
					Intent intent = new Intent(getActivity(),
							ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1003);
					startActivity(intent);
				}
				break;
			}
			case R.id.rb_massage_mode3: {
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (rb_clicktwo) {
						rb_massage_mode3.setChecked(false);
						rb_clicktwo = false;
						stopMassageTasks();
						stopLightAnimation();
					} else {
						tv_activity_massage_mode_center
								.setText(R.string.young_girl_rhythm);
						rb_massage_mode3.setChecked(true);
						rb_clicktwo = true;
						rb_massage_mode2.setChecked(false);
						rb_clickone = false;
						rb_massage_mode1.setChecked(false);
						rb_clickfour = false;
						rb_massage_mode4.setChecked(false);
						rb_clickthree = false;
						iv_activity_massage_image
								.setImageResource(R.mipmap.massage_center_picture3);

						stopMassageTasks();
						startLightAnimation();
						startGirlRhythm();
					}
				} else {
					rb_massage_mode3.setChecked(false);
					Intent intent = new Intent(getActivity(),
							ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1003);
					startActivity(intent);
				}
				break;
			}
			case R.id.rb_massage_mode4: {
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (rb_clickthree) {
						rb_massage_mode4.setChecked(false);
						rb_clickthree = false;
						stopMassageTasks();
						stopLightAnimation();
					} else {
						tv_activity_massage_mode_center.setText(R.string.whirligig);
						rb_massage_mode4.setChecked(true);
						rb_clickthree = true;
						rb_massage_mode2.setChecked(false);
						rb_clickone = false;
						rb_massage_mode3.setChecked(false);
						rb_clicktwo = false;
						rb_massage_mode1.setChecked(false);
						rb_clickfour = false;
						iv_activity_massage_image
								.setImageResource(R.mipmap.massage_center_picture4);
						stopMassageTasks();
						startLightAnimation();
						startWhirligig();
					}
				} else {
					rb_massage_mode4.setChecked(false);
					Intent intent = new Intent(getActivity(),
							ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1003);
					startActivity(intent);
				}
				break;
			}
			// Both plan entries write the same four values, with state always the string 2, and
			// set the personal-exit flag before launching. They differ only in the activity
			// started and in the start code sent to the connect dialog when disconnected.
			case R.id.rela_feel_the_tightne_plan:
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					AppConfig.getInstance().setPersonalExit(true);
					String userName = AppConfig.getInstance().getUserName();
					String token = AppConfig.getInstance().getToken();
					String deviceId = ApplicationManager.getDeviceId2();
					String state = String.valueOf(2);
					DataFile.saveFourLines(getActivity(), userName, token, deviceId, state);
					startActivity(new Intent(getActivity(), FishActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1001);
					startActivity(intent);
				}
				break;
			case R.id.rela_feel_the_tightness_plan:
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					String userName = AppConfig.getInstance().getUserName();
					String token = AppConfig.getInstance().getToken();
					String deviceId = ApplicationManager.getDeviceId2();
					String state = String.valueOf(2);
					DataFile.saveFourLines(getActivity(), userName, token, deviceId, state);
					AppConfig.getInstance().setPersonalExit(true);
					startActivity(new Intent(getActivity(), WeightLiftingActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1010);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * While null, dismissPopup does nothing.
	 */
	private PopupWindow popupWindow;

	/**
	 * Dismisses the popup and restores the window alpha to 1, undoing any dimming; clearing the
	 * field makes later calls no-ops until another popup is stored.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}
	}

	/**
	 * true pairs with show_two visible and the right-hand title background; false pairs with
	 * show_one visible and the left-hand one.
	 */
	boolean isLeft_onTitle = false;

	/**
	 * Swaps the title background, text colour and visible panel; switching to show_one also calls
	 * resetModes, so no massage mode stays selected there.
	 */
	private void toggleTitle() {
		if (isLeft_onTitle) {
			isLeft_onTitle = false;
			rela_title
					.setBackgroundResource(R.mipmap.title_bilateral_bg_left);
			title.setTextColor(getResources().getColor(R.color.white));
			show_one.setVisibility(View.VISIBLE);
			show_two.setVisibility(View.GONE);
			resetModes();
		} else {
			isLeft_onTitle = true;
			rela_title
					.setBackgroundResource(R.mipmap.title_bilateral_bg_right);
			title.setTextColor(getResources().getColor(
					R.color.color_base_button));
			show_one.setVisibility(View.GONE);
			show_two.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears all four buttons and their paired flags, then stops the tasks and the light, leaving
	 * no mode selected; called on hide, on toggling to show_one and from showPowerOff.
	 */
	private void resetModes() {
		rb_massage_mode4.setChecked(false);
		rb_clickthree = false;
		rb_massage_mode2.setChecked(false);
		rb_clickone = false;
		rb_massage_mode3.setChecked(false);
		rb_clicktwo = false;
		rb_massage_mode1.setChecked(false);
		rb_clickfour = false;
		stopMassageTasks();
		stopLightAnimation();
	}

	/**
	 * Does not connect by itself: when not connected it opens the connect dialog with start code
	 * 1009, and when already connected it only logs.
	 */
	private void enableBle() {
		LogUtil.info(TAG, "setToggleOn()...连接蓝牙");
		if (ApplicationManager.getBluetoothService().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			Intent intent = new Intent(getActivity(),
					ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1009);
			startActivity(intent);
		}
		LogUtil.info("robin1",
				"CourseFragment...... open ble.....setToggleOn().....");
	}

	/**
	 * Calls setInitiativeOff(false) before disconnecting, then updates the views at once instead
	 * of waiting for the disconnect broadcast, which calls showPowerOff a second time with the
	 * same result.
	 */
	private void disableBle() {
		LogUtil.info(TAG, "setToggleOff()...断开蓝牙连接");
		AppConfig.getInstance().setInitiativeOff(false);
		ApplicationManager.getBluetoothService().disconnect();
		showPowerOff();
		LogUtil.info("robin1",
				"CourseFragment...... close ble.....setToggleOff().....");
	}

	/**
	 * Package-private so BleStateReceiver can call it on pair success; initViews also calls it
	 * when the service is already connected.
	 */
	final void showPowerOn() {
		// The int overload of ImageView.setAlpha uses 0..255. Connected shows the power icon in
		// full, as showPowerOff does. The battery bar reads 100 until the first power
		// broadcast.
		powerIcon.setAlpha(255);
		batteryPb.setProgress(100);
		batteryPb.setVisibility(View.VISIBLE);
		powerIcon.setImageResource(R.mipmap.power_click);
	}

	/**
	 * Called on the disconnect broadcast and from disableBle; resetModes runs first so every mode
	 * stops once the link is gone, then the battery bar is hidden and the icon switches to
	 * power_bot.
	 */
	final void showPowerOff() {
		resetModes();
		powerIcon.setImageResource(R.mipmap.power_bot);
		batteryPb.setVisibility(View.GONE);
		powerIcon.setAlpha(255);
	}

	private Timer timerMassage;
	private TimerTask TaskMassage;
	/**
	 * One selection flag per mode button; onClick shows which flag belongs to which button, and
	 * each is set only to true or false.
	 */
	private Boolean rb_clickone = false;
	private Boolean rb_clicktwo = false;
	private Boolean rb_clickthree = false;
	private Boolean rb_clickfour = false;
	/**
	 * Package-private so ProgressValueProvider can read its max and position.
	 */
	SeekBar seekBarStrength;
	private int massageStrengthValue = 1;

	class MassageSeekBarChanged implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// Positions 0 to 99 become 1 to 100.
			massageStrengthValue = progress + 1;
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

	// maps the seek bar position to a strength and sends it scaled by rate
	void sendMassageCommand(int milliseconds, int rate) {
		// Examples: position 40 gives 40*0.4+10 = 26, 99 gives 49.6 truncated to 49, and 0 gives
		// 10. A rate of -1 with position 40 sends -26.
		int strength = (int) (seekBarStrength.getProgress()
				* 0.4 + 10.0);
		LogUtil.error("Massage", strength * rate + "%%%%%%%%%%%%");
		ApplicationManager.getBluetoothService().sendVibrationData(milliseconds, strength * rate);
	}

	// shared by all massage modes; each start replaces it with a new timer
	private Timer timer_heartbeat;
	private TimerTask task_heartbeat;

	/**
	 * Mode 2. Period 500 ms with no initial delay, so the first run is immediate; stored in
	 * task_heartbeat, which stopMassageTasks cancels.
	 */
	private void startHeartbeat() {
		timer_heartbeat = new Timer();
		LogUtil2.verbose(TAG, "含情脉脉");
		task_heartbeat = new PulseTask(this);
		timer_heartbeat.schedule(task_heartbeat, 0, 500);
	}

	/**
	 * Mode 3 also stores its task in task_heartbeat, so modes 2 and 3 are stopped through the same
	 * field.
	 */
	private void startGirlRhythm() {
		timer_heartbeat = new Timer();
		LogUtil2.verbose(TAG, "少女节奏");
		task_heartbeat = new ShortRhythmTask(this);
		timer_heartbeat.schedule(task_heartbeat, 0, 500);
	}

	private TimerTask task_rain;

	/**
	 * Mode 1; its task goes in task_rain.
	 */
	private void startRainCover() {
		timer_heartbeat = new Timer();
		LogUtil2.verbose(TAG, "翻云覆雨");
		task_rain = new LongRhythmTask(this);
		timer_heartbeat.schedule(task_rain, 0, 500);
	}

	private TimerTask task_horse;

	/**
	 * Mode 4; its task goes in task_horse.
	 */
	private void startWhirligig() {
		timer_heartbeat = new Timer();
		LogUtil2.verbose(TAG, "旋转木马");
		task_horse = new GripTask(this);
		timer_heartbeat.schedule(task_horse, 0, 500);
	}

	/**
	 * Cancels every task field that has been set. A cancelled TimerTask never runs again, which is
	 * why each start builds a new task; the heartbeat Timer itself is cancelled only in onDestroy.
	 */
	private void stopMassageTasks() {
		if (TaskMassage != null) {
			timerMassage.cancel();
		}
		if (task_heartbeat != null) {
			task_heartbeat.cancel();
		}
		if (task_rain != null) {
			task_rain.cancel();
		}
		if (task_horse != null) {
			task_horse.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.info(TAG, "onDestroy");

		// Matches registerReceiver in onCreate on the same activity.
		getActivity().unregisterReceiver(bleReceiver);

		stopMassageTasks();
		// Timer.cancel ends the timer's background thread after any run in progress; nulling the
		// field makes a second pass skip this.
		if (timer_heartbeat != null) {
			timer_heartbeat.cancel();
			timer_heartbeat = null;
		}
	}

}

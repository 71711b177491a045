/*
 * Runs a firmware upgrade of the connected Bluetooth device and reports it to the server once it
 * succeeds. While the activity exists the screen stays on, and a receiver listens for the upgrade,
 * connection, power and recharge actions. Pressure notifications and the battery task are switched
 * off, then switched back on in onDestroy. Pressing the upgrade button starts the spinning
 * progress ring, locks the controls and hands the two firmware paths from the info extra to
 * BluetoothUpgrader. On success the progress reads 100%, an upgrade record is posted over HTTP,
 * the back control is unlocked and a success dialog is shown.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.entity.HardwareUpThreadInfo;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.view.PromptDialog;
import com.loopj.android.http.RequestParams;

import java.util.Date;

public class HardwareUpActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "HardwareUpActivity";
	public static final String ACTION_UPGRADE_SUCCESS = "hardware_up_success";
	public static final String ACTION_NEED_RECHARGE = "notify_need_to_recharge";

	private FrameLayout circleLayout;
	int lowPowerCount;
	TextView progressText;
	ProgressBar progressBar;
	private HardwareUpThreadInfo upgradeInfo;
	private static TextView headerLeftView;
	private static TextView clickButton;
	private TextView headerTitle;
	/**
	 * False while an upgrade is running; onKeyDown reads it to block the back key.
	 */
	private boolean canOperate = true;
	private SharedPreferences prefs;
	boolean rechargeNotified = false;
	private final BroadcastReceiver upgradeReceiver = new HardwareUpBroadcastReceiver(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info(TAG, "\nonCreate() ..............");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_hardware_up);
		initViews();
		bindListeners();
		// Registered in onCreate and unregistered in onDestroy, so broadcasts are also received
		// while the activity is paused.
		registerReceiver(upgradeReceiver, createUpgradeFilter());
		// Must hold the firmware paths and versions that startUpgrade and uploadUpgradeInfo use;
		// both methods read it without a null check.
		upgradeInfo = (HardwareUpThreadInfo) getIntent().getSerializableExtra("info");
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		// The battery is read once, then pressure notifications and the periodic battery task are
		// turned off for the upgrade. onDestroy passes true to both to restore them.
		BluetoothUpgrader.getInstance().readBattery();
		BluetoothUpgrader.getInstance().enablePressureNotify(false);
		BluetoothUpgrader.getInstance().startBatteryTask(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		unregisterReceiver(upgradeReceiver);
		LogUtil.info(TAG, "\nonDestroy() ..............");
		BluetoothUpgrader.getInstance().enablePressureNotify(true);
		BluetoothUpgrader.getInstance().startBatteryTask(true);
	}

	@Override
	public void onClick(View v) {
		LogUtil.info(TAG, "\nonClick( "+v.getId()+" ) ..............");
		switch (v.getId()) {
			case R.id.hardware_up_click_button:
				startProgressAnimation();
				disableControls();
				startUpgrade();
				break;
			case R.id.tv_common_activity_header_left:
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While an upgrade runs, every key is refused: false is returned and super.onKeyDown is
		// not called, so back does not close the screen. Otherwise back finishes the activity and
		// the key also goes to the base class.
		if(canOperate) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					break;
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private static IntentFilter createUpgradeFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPGRADE_SUCCESS);
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		intentFilter.addAction(ACTION_NEED_RECHARGE);
		return intentFilter;
	}

	/**
	 * Shows a prompt with the kWh inspection layout and animation. Its close and OK views both go
	 * to one UpgradeCancelListener built with this activity and the dialog.
	 */
	final void showKwhInspectionDialog() {
		LogUtil.info(TAG, "\nnotifyKwhinspectionDialog()......");
		final PromptDialog kwhInspectionDialog = new PromptDialog(this);
		kwhInspectionDialog.setView(R.layout.activity_k_wh_inspection_diloag);
		kwhInspectionDialog.setViewSize(
				getResources().getDimension(R.dimen.prompt_dialog_width),
				getResources().getDimension(R.dimen.prompt_dialog_height));
		View[] clickViews = new View[]{
				kwhInspectionDialog.getView().findViewById(R.id.k_wh_inspection_dialog_header_close),
				kwhInspectionDialog.getView().findViewById(R.id.tv_k_wh_inspection_dialog_button_ok)
		};
		kwhInspectionDialog.setAnimation(kwhInspectionDialog.getView().findViewById(R.id.tv_k_wh_inspection_img),
				R.drawable.animation_tv_k_wh_inspection);
		kwhInspectionDialog.setOnClick(clickViews,new UpgradeCancelListener(this,
				kwhInspectionDialog));
		kwhInspectionDialog.show();
	}


	/**
	 * Same prompt setup as showKwhInspectionDialog but with the success layout; its close and OK
	 * views both go to UpgradeExitListener.
	 */
	private void showUpgradeSuccessDialog() {
		LogUtil.info(TAG, "\nnotifyHardwareUpSuccess()......");
		final PromptDialog upgradeSuccessDiloag = new PromptDialog(this);
		upgradeSuccessDiloag.setView(R.layout.activity_upgrade_success_diloag);
		upgradeSuccessDiloag.setViewSize(getResources().getDimension(R.dimen.prompt_dialog_width), getResources()
				.getDimension(R.dimen.prompt_dialog_height));
		View[] clickViews = new View[]{
				upgradeSuccessDiloag.getView().findViewById(R.id.upgarde_success_close),
				upgradeSuccessDiloag.getView().findViewById(R.id.upgarde_success_button_ok)
		};
		upgradeSuccessDiloag.setAnimation(upgradeSuccessDiloag.getView().findViewById(R.id.upgrade_success_img),
				R.drawable.animation_upgrade_success);
		upgradeSuccessDiloag.setOnClick(clickViews, new UpgradeExitListener(this,
				upgradeSuccessDiloag));
		upgradeSuccessDiloag.show();
	}
	
	private void initViews() {
		LogUtil.info(TAG, "\ninitContorlAll..............");
		circleLayout = (FrameLayout) findViewById(R.id.hardware_up_view_inner_circle_line);
		progressText = (TextView) findViewById(R.id.hardware_up_progressbar_text);
		progressBar = (ProgressBar) findViewById(R.id.hardware_up_progressbar);
		headerTitle = (TextView) findViewById(R.id.tv_common_activity_header_content);
		headerTitle.setText(R.string.hardware_up);
		headerLeftView = (TextView) findViewById(R.id.tv_common_activity_header_left);
		clickButton = (TextView) findViewById(R.id.hardware_up_click_button);	
	}

	private void startProgressAnimation(){
		LogUtil.info(TAG, "\nsettingProgressbarLineAnimation..............");
		Animation lineAnimation = null;
		circleLayout.setBackground(getResources().getDrawable(R.mipmap.inner_circle_line));
		// Spins the inner circle a full turn around its own center every 3000 ms, repeating
		// without end; fillAfter keeps the last frame.
		lineAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		lineAnimation.setDuration(3000);
		lineAnimation.setFillAfter(true);
		lineAnimation.setRepeatCount(Animation.INFINITE);
		circleLayout.startAnimation(lineAnimation);
		progressText.setVisibility(View.VISIBLE);
		clickButton.setText(getResources().getString(R.string.hardware_up_click_button_focus_disappear));
	}
	
	private void bindListeners() {
		LogUtil.info(TAG, "\nsettingContorlListenerOn..............");
		headerLeftView.setOnClickListener(this);
		clickButton.setOnClickListener(this);
	}

	/**
	 * Locks both the header back view and the upgrade button, and clears canOperate, which
	 * onKeyDown uses to refuse keys.
	 */
	private void disableControls() {
		LogUtil.info(TAG, "\nsettingContorlListenerOff..............");
		headerLeftView.setClickable(false);
		clickButton.setClickable(false);
		canOperate = false;
	}
	
	/**
	 * Only the header back view becomes clickable again; the upgrade button stays unclickable, so
	 * the upgrade cannot be started again from this screen.
	 */
	private void enableControls() {
		LogUtil.info(TAG, "\nactivationContorlLisener()......");
		canOperate = true;
		headerLeftView.setClickable(true);
	}

	private void startUpgrade() {
		LogUtil.info(TAG, "\nHardwareUpActivity......notifyImmediatelyUpgrade().... \ninfo.getNative_uri_a() =  "+
				upgradeInfo.getNative_uri_a()+"\ninfo.getNative_uri_a() = "+upgradeInfo.getNative_uri_b());
		BluetoothUpgrader.getInstance().setPathA(upgradeInfo.getNative_uri_a());
		BluetoothUpgrader.getInstance().setPathB(upgradeInfo.getNative_uri_b());
		// onClick runs on the UI thread, so runOnUiThread executes this runnable immediately,
		// before the callback on the next line is set.
		runOnUiThread(new BleUpdateRunnable(this));
        BluetoothUpgrader.getInstance().setUpgradeCallback(new BleUpdateCallback(this));
	}

	/**
	 * canOperate is set here and again by enableControls; from this point the back key works
	 * again.
	 */
	final void onUpgradeSuccess() {
		LogUtil.info(TAG, "\nnotifyUploadUpgradeSuccessInfo()......");
		progressText.setText("100%");
		progressBar.setProgressDrawable(getResources().getDrawable(R.mipmap.iball_upgrade));
		canOperate = true;
		circleLayout.setBackground(getResources().getDrawable(R.mipmap.the_inner_circle));
		uploadUpgradeInfo();
		enableControls();
		showUpgradeSuccessDialog();
	}

	/**
	 * Collects the device model, the OS release, the user ID and the current epoch time in
	 * milliseconds. It adds the two version strings from upgradeInfo, a fixed Bluetooth version of
	 * 4.0, and the value stored under teletPhone, which is an empty string when absent.
	 */
	private void uploadUpgradeInfo(){
		String userID;
		String devicetype;
		String mobtype;
		String mobos;
		String bluetooth;
		String appversion;
		String upgradetime;
		String moblie;
		LogUtil.info(TAG, "\ngetTelePhoneInfo()......");
		mobtype = android.os.Build.MODEL;//获取手机型号
		mobos= android.os.Build.VERSION.RELEASE;//获得系统版本
		userID = AppConfig.getInstance().getUid();//获得用户ID
		upgradetime = String.valueOf(new Date().getTime());//获取当前时间毫秒
		appversion = upgradeInfo.getDevice_version();//获取app版本
		devicetype = upgradeInfo.getHardwareVersion();
		bluetooth = "4.0";
		moblie = prefs.getString("teletPhone", "");
		uploadUpgradeRecord(userID, moblie, appversion, devicetype, mobtype,
				mobos, bluetooth, upgradetime);
	}
		
	private void uploadUpgradeRecord(String userID, String moblie, String appversion,
									 String devicetype, String mobtype, String mobos, String bluetooth, String upgradetime) {
		LogUtil.info(TAG, "\nsetUpload( userID : " + userID + ",moblie : " + moblie
				+ ",appversion : " + appversion + ",devicetype : " + devicetype + ",mobtype : "
				+ mobtype + ",bluetooth : " + bluetooth + ",upgradetime : " + upgradetime + ")");
		// A new client is made for each upload, and the POST is asynchronous, so this method
		// returns before the server answers. The reply goes to UploadResponseHandler, built with
		// this activity.
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Keys are sent exactly as written, including moblie; changing one changes the request
		// body.
		params.put("uid", userID);
		params.put("moblie", moblie);
		params.put("appversion",appversion );
		params.put("devicetype",devicetype );
		params.put("mobtype",mobtype );
		params.put("mobos",mobos );
		params.put("bluetooth", bluetooth);
		params.put("upgradetime", upgradetime);
		client.post(this, ApiUrls.UPGRADE_SUCCESS_URL, params, new UploadResponseHandler(this));
	}
}

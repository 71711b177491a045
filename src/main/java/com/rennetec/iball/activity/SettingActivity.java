/*
 * Drives the settings screen. It wires the list items, the gesture-lock toggle and the logout
 * button, and reacts to command results that arrive asynchronously through onResult. Each onResume
 * asks commandManager for the cache size, which comes back as LOCAL_CACHE_SIZE and is shown in
 * megabytes. Confirming the clear-cache dialog clears the cache and zeroes that label. The logout
 * button toggles a dimmed popup whose state lives in pop, and dismissPop restores the window.
 * Version checking, APK download into savePath and BLE upgrade checks hand their work to listener
 * objects that receive this activity.
 */
package com.rennetec.iball.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.entity.VersionInfo;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.polling.PollingService;
import com.rennetec.iball.utils.AlarmUtil;
import com.rennetec.iball.utils.AppLogger;
import com.rennetec.iball.utils.HardwareVersionChecker;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.view.AppDialog;
import com.rennetec.iball.view.CustomToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener, AppDialog.AppDialogClickListener,
		ToggleButton.OnToggleChanged {

	private static final String TAG = "SettingActivity";
	private Object lockObj;
	int downloadPercent;
	int forceUpdate;

	/**
	 * Handle of the APK download started by downloadFile, kept so onDestroy can cancel a transfer
	 * that is still running.
	 */
	private HttpHandler<File> httpHandler;

	private View mUpdateFansZone;

	private AppDialog mClearCacheDialog;
	private AppDialog mUpdateDialog;

	private ToggleButton gestureLockToggle;
	private ToggleButton secondaryToggle;
	private ToggleButton extraToggle;
	private ToggleButton spareToggle;
	private SharedPreferences preferences;
	private TextView mTitleText;
	private View mBackBtn;// 返回按钮

	private TextView cacheTextView; // 缓存大小显示
	private Button mExitButton;// 注销按钮

	/**
	 * savePath is a directory ending in a slash, filled in by initPaths; downloadFile appends
	 * fileName to it to form the target file. These fields are package-private, so the
	 * same-package listener classes this activity passes itself to can reach them.
	 */
	String savePath;
	String versionName;
	String fileName;
	String serverVersion;
	String updateUrl;

	/**
	 * Set by showDownloadDialog; they stay null until that dialog has been shown.
	 */
	TextView mDownloadText;
	ProgressBar mDownloadProgress;

	/**
	 * 关闭退出弹窗并恢复窗口透明度
	 */
	final void dismissPop() {

		// Acts only on a popup that is showing. Clearing pop lets togglePop open a fresh one on
		// the next logout tap, and alpha 1.0 undoes the 0.4 dimming applied in showExitPop.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.alpha = 1.0F;
			getWindow().setAttributes(attributes);
		}

	}

	/**
	 * Logout popup; togglePop treats any non-null value as an open popup.
	 */
	PopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, because Android rejects window
		// features requested after the content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Built once here with this activity as its listener, so its button presses are reported
		// through dialogConfirm and dialogCancel.
		mUpdateDialog = new AppDialog(this, R.layout.dialog_update_layout, AppDialog.TYPE_UPDATE);
		mUpdateDialog.setAppDialogClickListener(this);

		initViews();
		initPaths();

	}

	/** 初始化下载路径 */
	private void initPaths() {

		try {
			// If the package lookup fails, the exception is only printed and versionName stays
			// null.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// Uses the external card folder when storage is mounted, otherwise the app's own data
		// directory; both paths end in a slash.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			savePath = "/sdcard/CST_DOWNLOAD/";
		} else {
			savePath = "/data/data/" + getPackageName() + "/";
		}

	}

	private void initViews() {

		mTitleText = (TextView) findViewById(R.id.tv_common_activity_header_content);
		mBackBtn = findViewById(R.id.tv_common_activity_header_left);
		gestureLockToggle = (ToggleButton) findViewById(R.id.tb_gestureLock);

		findViewById(R.id.item_about).setOnClickListener(this);
		findViewById(R.id.item_protocol).setOnClickListener(this);
		findViewById(R.id.item_clear_cache).setOnClickListener(this);
		cacheTextView = (TextView) findViewById(R.id.tv_cache_size);
		mExitButton = (Button) findViewById(R.id.btn_exit);

		mTitleText.setText(R.string.setting);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mBackBtn.setClickable(true);

		gestureLockToggle.setOnToggleChanged(this);

		mExitButton.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Asks for the cache size asynchronously. The answer arrives in onResult as
		// LOCAL_CACHE_SIZE, so the label refreshes every time the user returns to this screen.
		commandManager.localCacheSize();

		// Re-reading the lock password on each resume makes the toggle reflect what
		// LockSetupActivity actually saved, so a setup left without a password shows the toggle
		// off again.
		if (AppConfig.getInstance().hasLockPsw()) {
			gestureLockToggle.setToggleOn();
		} else {
			gestureLockToggle.setToggleOff();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.item_clear_cache:
				// A new dialog is built for each tap; dialogConfirm acts only on the id
				// item_clear_cache, the id of the item passed to show here.
				mClearCacheDialog = new AppDialog(this, R.layout.dialog_layout, AppDialog.TYPE_MESSAGE);
				mClearCacheDialog.setAppDialogClickListener(this);
				mClearCacheDialog.setMessage(getString(R.string.message_cache));
				mClearCacheDialog.show(v);
				// Each navigation item also closes the logout popup in case it is open; dismissPop
				// does nothing otherwise.
				dismissPop();
				break;
			case R.id.item_protocol:
				Intent intent = new Intent(SettingActivity.this, ProtocolActivity.class);
				intent.putExtra("title", getResources().getString(R.string.use_protocol));
				intent.putExtra("url", getString(R.string.user_agreement_url));
				startActivity(intent);
				dismissPop();
				break;
			case R.id.item_about:
				openActivity(AbountActivity.class);
				dismissPop();
				break;
			case R.id.tv_common_activity_header_left:// 返回
				finish();
				break;
			case R.id.btn_exit:
				// No break follows, so control falls into default, which only breaks.
				togglePop();

			default:
				break;
		}

	}

	@Override
	public void onResult(Command command, Object result) {

		VersionInfo info;
		switch (command.action) {

			case CHECK_UPDATE:
				info = (VersionInfo) result;
				if (info != null) {
					// stat 0 means no newer version. stat 2 is a failed check, logged with the
					// version name and download URL. stat 1 gets no action here.
					if (info.getStat() == 0) {
						CustomToast.showShort(this, getString(R.string.no_update_hint));
					} else if (info.getStat() == 2) {

						CustomToast.showShort(this, getString(R.string.update_failed));
						AppLogger.error("updateInfo " + info.getVersion_name() + "    " + info.getDownload_url());
					} else if (info.getStat() == 1) {
					}
				}
				break;

			case LOCAL_CACHE_SIZE:
				long cacheSize = (Long) result;
				// Integer division first truncates to whole kilobytes, then divides by 1024.0:
				// 1,500,000 bytes becomes 1464 KB and then about 1.43 MB.
				float cacheFloat = (float) ((cacheSize / 1024) / 1024.0);
				cacheTextView.setText(String.format(getString(R.string.cache_size), cacheFloat));
				break;

			default:
				break;
		}

	}

	@Override
	public void onToggle(ToggleButton toggle, boolean on) {

		switch (toggle.getId()) {
			case R.id.tb_gestureLock:
				// Turning the toggle on opens LockSetupActivity to create a password; turning it
				// off stores an empty password.
				if (on) {
					openActivity(LockSetupActivity.class);
				} else {
					AppConfig.getInstance().setLockPsw("");
				}
				break;

			default:
				break;
		}
	}

	// 取消闹钟轮询服务
	private void cancelPollingService() {

		AlarmUtil.cancelService(this, PollingService.class, "com.example.service.PollingService");
	}

	// 开启闹钟轮询服务
	private void schedulePollingService() {

		// Repeats every 24 * 60 * 60 = 86400, which is one day if AlarmUtil counts in seconds.
		AlarmUtil.scheduleRepeatingService(this, 24 * 60 * 60, PollingService.class,
				"com.example.service.PollingService");
	}

	@Override
	public void dialogCancel(View v) {
	}

	@Override
	public void dialogConfirm(View v) {

		switch (v.getId()) {
			case R.id.item_clear_cache:
				// The label is zeroed directly instead of waiting for a new LOCAL_CACHE_SIZE
				// result.
				commandManager.clearLocalCache();
				cacheTextView.setText(String.format(getString(R.string.cache_size), 0f));
				break;

			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Dismissing the dialog keeps it from outliving the activity's window, and cancelling
		// httpHandler stops a download still in progress.
		if (mClearCacheDialog != null) {
			mClearCacheDialog.dismiss();
		}

		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}

	public String getCurrentTime() {

		// Hours on a 24-hour clock plus minutes, for example 14:05.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(new java.util.Date());
	}

	@Override
	public void exit() {

		// finish closes this screen after the base class has done its exit handling.
		super.exit();
		finish();
	}

	/** 显示退出弹窗 */
	private void showExitPop() {

		View popView = View.inflate(this, R.layout.exit_pop, null);
		View parentView = getWindow().getDecorView();
		popView.setFocusable(true);
		popView.setFocusableInTouchMode(true);
		// Dims the activity to 40% opacity while the popup is up; dismissPop restores 1.0.
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.alpha = 0.4F;
		getWindow().setAttributes(attributes);
		// The final true makes the popup focusable, so key events such as back reach popView and
		// its PopupBackKeyListener.
		pop = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A transparent ColorDrawable is set as the background, so only the inflated layout is
		// visible.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		pop.setOutsideTouchable(false);
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.setOnDismissListener(new SettingPopupDismissListener(this));
		popView.findViewById(R.id.popCancel).setOnClickListener(new SettingPopupCancelListener(this));
		popView.findViewById(R.id.popExit).setOnClickListener(new LogoutClickListener(this));
		popView.setOnKeyListener(new PopupBackKeyListener(this));
	}

	private void togglePop() {

		// A non-null pop counts as open, so the logout button alternates between showing and
		// closing the popup.
		if (pop != null) {
			dismissPop();
		} else {
			showExitPop();
		}
	}

	private void checkVersion() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The request body is a single jsonData parameter carrying mobileType 1, productName
			// iball and area 1; VersionCheckCallback handles the response.
			jsonObject.put("mobileType", 1);
			jsonObject.put("productName", "iball");
			jsonObject.put("area", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("jsonData", jsonObject);
		client.post(ApiUrls.CHECK_VERSION_URL, params, new VersionCheckCallback(this));
	}

	/** 弹出下载窗口提示用户即将下载安装包 */
	final void showNewVersionDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.find_newVersion);
		builder.setPositiveButton(R.string.confirm, new UpdateConfirmListener(this));
		// Not cancelable, so the dialog can be left only through one of its two buttons.
		builder.setNegativeButton(R.string.cancel, new ForceExitDialogListener(this)).setCancelable(false).create()
				.show();
	}

	/** 下载安装包 */
	void downloadFile(String url) {

		/** 从网络上下载安装包 */
		HttpUtils httpUtils = new HttpUtils();
		// The target file is savePath plus fileName; the handle is stored so onDestroy can cancel
		// the transfer.
		httpHandler = httpUtils.download(url, savePath + fileName, true, new ApkDownloadCallback(this));
	}

	/** 显示下载窗口 */
	final void showDownloadDialog() {

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.pop_download, null);
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() runs first so the dialog's window exists. setContentView then swaps in the
		// download layout, whose text and progress views are kept in fields.
		dialog.show();
		dialog.getWindow().setContentView(itemView);
		mDownloadText = (TextView) itemView.findViewById(R.id.tv_download);
		mDownloadProgress = (ProgressBar) itemView.findViewById(R.id.pb_download);
		// 设置点击外部消失
		dialog.setCancelable(true);

	}

	/** 删除文件 */
	final void deleteDownloadFile(String filePath) {

		File file = new File(filePath);
		// Deletes only a regular file. A missing path or a directory is left alone, and no result
		// is reported.
		if (file.isFile()) {
			file.delete();
		}

	}

	private void notifyUpgrade() {

		// isBleConnected may open the connect screen and return false; in that case nothing else
		// happens here.
		if (isBleConnected()) {
			BluetoothUpgrader.DeviceInfo bleInfo = BluetoothUpgrader.getInstance().getDeviceInfo();

			// Any of the four device fields being empty or null counts as missing. The
			// empty-string test is null-safe and runs first, so no null field is dereferenced.
			boolean isEmpty = "".equals(bleInfo.getDevName()) || bleInfo.getDevName() == null
					|| "".equals(bleInfo.getSoftwareVer()) || bleInfo.getSoftwareVer() == null
					|| "".equals(bleInfo.getHardwareVer()) || bleInfo.getHardwareVer() == null
					|| "".equals(bleInfo.getModelNum()) || bleInfo.getModelNum() == null;

			LogUtil.info("devlog", "SettingActivity......nofityUpgrade()....."
					+ "To judge whether the equipment information is empty ......   isEmpty = " + isEmpty);
			// With incomplete device info, pressure notifications and the battery task are started
			// instead of the version check.
			if (isEmpty) {
				BluetoothUpgrader.getInstance().enablePressureNotify(true);
				BluetoothUpgrader.getInstance().startBatteryTask(true);
			} else {
				LogUtil.info("devlog", "nofityUpgrade");
				// With complete info, the four values go to HardwareVersionChecker in activity
				// mode, which decides on an upgrade.
				HardwareVersionChecker checker = new HardwareVersionChecker(SettingActivity.this, bleInfo.getDevName(),
						bleInfo.getSoftwareVer(), bleInfo.getHardwareVer(), bleInfo.getModelNum(), HardwareVersionChecker.MODE_ACTIVITY);
				checker.checkUpgrade();
			}

		}

	}

	private boolean isBleConnected() {

		LogUtil.info("SettingActivity", "isBluetoothState "
				+ " ............... Bluetooth Connection State =  "
				+ ApplicationManager.getBluetoothService().getConnectionState());

		// Disconnected and connecting both open ConnectDiloagActivity and return false; connected
		// returns true. Any other state, such as disconnecting, returns false without opening
		// anything.
		switch (ApplicationManager.getBluetoothService().getConnectionState()) {
			// If not connected, go to connect-bluetooth-device
			case BluetoothProfile.STATE_DISCONNECTED:
			case BluetoothProfile.STATE_CONNECTING:
				Intent i = new Intent(SettingActivity.this, ConnectDiloagActivity.class);
				i.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1009);
				startActivity(i);
				break;
			// connected
			case BluetoothProfile.STATE_CONNECTED:

				return true;

		}
		return false;
	}

	protected void registerBleListener() {

		// Installs a BluetoothStateListener holding this activity as the device info listener of
		// the BluetoothUpgrader singleton.
		BluetoothUpgrader.getInstance().setDeviceInfoListener(new BluetoothStateListener(this));
	}

}

/*
 * Runs a BLE device search and connection as a full-screen activity that switches between six
 * panels: start, searching, device list, search failed, connecting and connect failed.
 * hideAllViews hides every panel before each show method reveals its own. onCreate reads the start
 * source, finds the views and looks up the Bluetooth adapter. The start buttons clear the device
 * list and call startScan, which uses the legacy adapter scan up to API 23 and BluetoothLeScanner
 * above it, asking for coarse location first when needed. stopScan ends whichever scan was
 * started, guided by the shared scanning flag, and shows the search-failed panel if the adapter
 * list stayed empty; connectToDevice connects through the application's Bluetooth service to the
 * address held in AppConfig.
 */
package com.rennetec.iball.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SharedElementCallback;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.ble.BluetoothLeService;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.LogUtil2;
import com.rennetec.iball.view.KXLocationDialog;
import com.rennetec.iball.view.ScanResultDialog;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ConnectDiloagActivity extends Activity implements View.OnClickListener {

	public static final int DEFAULT_VALUE = -1;
	public static final int NOT_FOUND = -1;
	/**
	 * Request code for the enable-Bluetooth prompt started in onResume; onActivityResult finishes
	 * the activity when this request comes back RESULT_CANCELED.
	 */
	private static final int REQUEST_ENABLE_BT = 4;
	/**
	 * Panel and request codes as plain ints; FindMuscleActivity passes STATE_SEARCH_FAILED as the
	 * EXTRA_START_BY value.
	 */
	public static final int STATE_SCANNING = 1003;
	public static final int STATE_SEARCH_FAILED = 1004;
	public static final int STATE_DEVICE_LIST = 1005;
	public static final int STATE_CONNECT_FAILED = 1006;
	public static final int STATE_INIT = 1007;
	public static final int STATE_PAIRING = 1008;
	public static final int REQUEST_SCAN = 1009;
	public static final int REQUEST_CONNECT = 1001;
	public static final int STATE_CONNECTING = 1011;
	public static final int REQUEST_PAIR = 1010;
	public static final int REQUEST_LOCATION = 1002;
	/**
	 * Intent extra key read in onCreate into startSource, which becomes 0 when the extra is
	 * absent.
	 */
	public static String EXTRA_START_BY = "connect.activity.start.by";
	private RelativeLayout rootLayout;
	private LinearLayout initView;
	private ImageView initPic;
	private TextView initCancelButton;
	private LinearLayout searchingView;
	private ImageView searchingPic;
	private TextView searchingCancelButton;
	private LinearLayout deviceListContainer;
	private ListView deviceListView;
	private LinearLayout searchFailedView;
	private ImageView searchFailedPic;
	private TextView searchFailedLeftButton;
	private TextView searchFailedRightButton;
	private TextView searchFailedText1;
	private TextView searchFailedText2;
	private LinearLayout connectingView;
	private ImageView connectingPic;
	private TextView connectingCancelButton;
	private LinearLayout connectFailedView;
	private ImageView connectFailedPic;
	private TextView connectFailedLeftButton;
	TextView connectFailedTitle;
	TextView connectFailedHint;
	TextView unusedHint;
	LinearLayout failedButtonRow;
	private TextView connectFailedRightButton;
	TextView titleView;
	RelativeLayout failedBannerRow;
	TextView failedTopLabel;
	TextView failedSubLabel;
	TextView failedLeftLabel;
	TextView failedRightLabel;
	boolean connecting;
	RelativeLayout failedLeftRow;
	RelativeLayout failedRightRow;
	private ScanResultDialog scanResultDialog;
	private Handler handler;
	private AnimationDrawable searchingAnimation;
	private AnimationDrawable connectingAnimation;
	private ListView unusedListView;
	/**
	 * Delay for the ScanTimeoutRunnable posted each time startScan(true) runs: 10000 ms, which is
	 * 10 seconds.
	 */
	private static final long SCAN_TIMEOUT_MS = 10000;
	private final String TAG = "ConnectDialogActivity";

	DeviceListAdapter deviceAdapter;
	BluetoothAdapter bluetoothAdapter;
	private BluetoothLeScanner leScanner;
	/**
	 * Set in startScan(true) before the permission check, so it is true even while a permission
	 * request is pending. stopScan acts only when it is true and clears it first, so a second call
	 * does nothing.
	 */
	boolean scanning;
	private BluetoothLeService leService;
	private String pendingName;
	private Class targetClass;
	int startSource;
	Context context;
	/**
	 * Reset to false at the start of each search by startBluetoothSearch.
	 */
	boolean deviceFound = false;
	private boolean permissionDenied = false;
	/**
	 * Registered in onResume and unregistered in onPause; the two calls must stay paired, since
	 * unregistering a receiver that isn't registered throws IllegalArgumentException.
	 */
	private final BroadcastReceiver gattReceiver = new BluetoothStateReceiver(this);
	/**
	 * Callback for the legacy adapter scan used up to API 23; stopLeScan must get this same
	 * instance to stop that scan.
	 */
	BluetoothAdapter.LeScanCallback leScanCallback = new LeScanCallbackImpl(this);
	/**
	 * Callback for BluetoothLeScanner scans above API 23; stopScan hands this same instance back
	 * to the scanner to stop it.
	 */
	private ScanCallback scanCallback = new ScanResultCallback(this);


	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void setEnterSharedElementCallback(SharedElementCallback callback) {
		super.setEnterSharedElementCallback(callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_dialog2);
		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		handler = new Handler();
		context = this;
		Intent intent = getIntent();
		startSource = intent.getIntExtra(EXTRA_START_BY, 0);
		// Views are found first so the panel fields and deviceAdapter exist before any click or
		// scan uses them. checkBluetooth then sets bluetoothAdapter, which onResume reads without
		// a null check.
		initViews();
		checkBluetooth();
		connecting = false;
	}

	/**
	 * Finds each panel and registers this activity as the click listener on its buttons, so
	 * onClick dispatches by view id. It ends with initDeviceList, which needs the deviceListView
	 * found here.
	 */
	private void initViews() {
		findViewById(R.id.imageButton_activity_connect_dialog_header_close).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_activity_connect_dialog_title);
		initView = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_view_init);
		initPic = (ImageView) findViewById(R.id.iv_connect_view1_center_pic1);
		initPic.setOnClickListener(this);
		initCancelButton = (TextView) findViewById(R.id.tv_activity_connect_dialog_view_init_cancel);
		initCancelButton.setOnClickListener(this);
		findViewById(R.id.tv_activity_connect_dialog_view_init_conn).setOnClickListener(this);

		searchingView = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_view_searching);
		searchingPic = (ImageView) findViewById(R.id.iv_connect_view_searching_center_pic1);
		searchingCancelButton = (TextView) findViewById(R.id.tv_activity_connect_dialog_view_searching_cancel);
		searchingCancelButton.setOnClickListener(this);
		
		deviceListContainer = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_view_devicelist);
		deviceListView = (ListView) findViewById(R.id.listview_device_list);

		
		searchFailedView = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_search_failed);
		searchFailedPic = (ImageView) findViewById(R.id.iv_connect_view_search_failed_center_pic1);
		searchFailedLeftButton = (TextView) findViewById(R.id.tv_activity_connect_view_search_failed_leftbutton);
		searchFailedRightButton = (TextView) findViewById(R.id.tv_activity_connect_view_search_failed_rightbutton);
		searchFailedText1 = (TextView) findViewById(R.id.tvSearchFail1);
		searchFailedText2 = (TextView) findViewById(R.id.tvSearchFail2);
		searchFailedLeftButton.setOnClickListener(this);
		searchFailedRightButton.setOnClickListener(this);

		connectingView = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_connecting);
		connectingPic = (ImageView) findViewById(R.id.iv_connect_view_connecting_center_pic1);
		connectingCancelButton = (TextView) findViewById(R.id.tv_activity_connect_dialog_view_connect_cancel);
		connectingCancelButton.setOnClickListener(this);

		connectFailedView = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_connect_failed);
		connectFailedPic = (ImageView) findViewById(R.id.iv_connect_view_connect_failed_center_pic1);
		connectFailedLeftButton = (TextView) findViewById(R.id.tv_activity_connect_view_connect_failed_leftbutton);
		connectFailedRightButton = (TextView) findViewById(R.id.tv_activity_connect_view_connect_failed_rightbutton);
		connectFailedLeftButton.setOnClickListener(this);
		connectFailedRightButton.setOnClickListener(this);

		searchingPic.setImageResource(R.drawable.animation_connect);
		// The cast requires animation_connect to be an animation-list drawable or it throws
		// ClassCastException; stop() keeps it still until showSearchingView starts it.
		searchingAnimation = (AnimationDrawable) searchingPic.getDrawable();
		searchingAnimation.stop();

		// Both pictures load the same resource; this animation is started only by
		// showConnectingView.
		connectingPic.setImageResource(R.drawable.animation_connect);
		connectingAnimation = (AnimationDrawable) connectingPic.getDrawable();
		connectingAnimation.stop();

		initDeviceList();
	}
	/**
	 * Shows the prompt only on API 24 and above when isGpsEnabled is false; otherwise it does
	 * nothing and the scan carries on.
	 */
	private void showGpsDialog() {
		Log.i("", "milo....showGPSDialog()");  
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  && !isGpsEnabled(this)){ 
			final 	AlertDialog dialog = new AlertDialog.Builder(this).create();
			// The custom layout is set on the dialog's window after show(), replacing the default
			// dialog content, and touches outside it don't dismiss it.
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_alart);
			TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
			TextView cancelTv = (TextView) window.findViewById(R.id.cancelTv);
			TextView tvOk = (TextView) window.findViewById(R.id.tvOk);
			tvContent.setText(getResources().getString(R.string.open_gps_prompt));
			tvOk.setText(getResources().getString(R.string.open_gps));
			// Both listeners receive the dialog so they can act on it.
			cancelTv.setOnClickListener(new ConnectDialogClickListener(this, dialog));
			tvOk.setOnClickListener(new LocationSettingsClickListener(this, dialog));
		}
	}
	/**
	 * Returns true when either the GPS or the network location provider is on, so network-only
	 * location counts as enabled.
	 */
	public  boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}
	private void emptyHook() {
		
	}
	private void showSearchingView() {
		hideAllViews();
		searchingView.setVisibility(View.VISIBLE);
		searchingAnimation.start();
	}
	private void showSearchFailedView() {
		hideAllViews();
        // Only one device model gets the ble_tip10 text on the second line. The title change to
        // ble_pair_fail is undone by the search-failed left button, which sets ble_connect again
        // before searching.
        if(Build.MODEL.equals("NX531J")){
            searchFailedText2.setText(getResources().getString(R.string.ble_tip10));
        }
		titleView.setText(getResources().getString(R.string.ble_pair_fail));
		searchFailedView.setVisibility(View.VISIBLE);
	}

	private void showDeviceListView() {
		hideAllViews();
		deviceListContainer.setVisibility(View.VISIBLE);
	}

	private void showConnectingView() {
		hideAllViews();
		connectingView.setVisibility(View.VISIBLE);
		connectingAnimation.start();
	}
	/**
	 * The connect-failed panel; its left button retries the connection.
	 */
	final void showFailedPanel() {
		hideAllViews();
		connectFailedView.setVisibility(View.VISIBLE);
	}
	/**
	 * Hides all six panels; every show method calls it first, so exactly one panel is visible
	 * after each of them.
	 */
	private void hideAllViews() {
		initView.setVisibility(View.GONE);
		searchFailedView.setVisibility(View.GONE);
		searchingView.setVisibility(View.GONE);
		connectFailedView.setVisibility(View.GONE);
		connectingView.setVisibility(View.GONE);
		deviceListContainer.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Every cancel, close and right-hand failure button finishes the activity. The start
		// picture and start button begin a search, the search-failed left button retries the
		// search, and the connect-failed left button retries connectToDevice.
		switch (v.getId()) {
		case R.id.tv_activity_connect_view_connect_failed_leftbutton:
			connectToDevice();
			break;
		case R.id.tv_activity_connect_view_connect_failed_rightbutton:
			LogUtil2.verbose(TAG, "tv_activity_connect_view_connect_failed_rightbutton取消扫描");
			finish();
			break;
		case R.id.tv_activity_connect_dialog_view_connect_cancel:
			LogUtil2.verbose(TAG, "tv_activity_connect_dialog_view_connect_cancel取消扫描");
			finish();
			break;
		case R.id.iv_connect_view1_center_pic1:
		case R.id.tv_activity_connect_dialog_view_init_conn:
			LogUtil2.verbose(TAG, "开始扫描蓝牙");
			startBluetoothSearch();
			break;
		case R.id.tv_activity_connect_dialog_view_init_cancel:
			LogUtil2.verbose(TAG, "tv_activity_connect_dialog_view_init_cancel取消扫描");
			finish();
			break;
		case R.id.tv_activity_connect_view_search_failed_leftbutton:
			LogUtil2.verbose(TAG, "扫描失败再次开始扫描蓝牙");
			titleView.setText(getResources().getString(R.string.ble_connect));
			startBluetoothSearch();
			break;
		case R.id.tv_activity_connect_view_search_failed_rightbutton:
			LogUtil2.verbose(TAG, "tv_activity_connect_view_search_failed_rightbutton取消扫描");
			finish();
			break;
		case R.id.tv_activity_connect_dialog_view_searching_cancel:
			LogUtil2.verbose(TAG, "tv_activity_connect_dialog_view_searching_cancel取消扫描");
			finish();
			break;
		case R.id.imageButton_activity_connect_dialog_header_close:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Finishes with a toast when the device lacks BLE or has no adapter; on API 23 and above it
	 * also fetches leScanner if not yet set.
	 */
	private void checkBluetooth() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_error, Toast.LENGTH_SHORT).show();
			finish();
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(this, R.string.ble_error2, Toast.LENGTH_SHORT).show();
			if (scanResultDialog != null) {
				scanResultDialog.dismiss();
			}
			finish();
			return;
		}
		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M && leScanner == null) {
			// getBluetoothLeScanner returns null while Bluetooth is off, so startScan tries again
			// before scanning.
			leScanner = bluetoothAdapter.getBluetoothLeScanner();
		}
	}
	/**
	 * Clearing the list and deviceFound first means stopScan's empty check sees only devices from
	 * this search.
	 */
	private void startBluetoothSearch() {
		deviceAdapter.clearDevices();
		deviceFound = false;
		showSearchingView();
		startScan(true);
	}
	/**
	 * All work is under enable == true.
	 */
	private void startScan(boolean enable) {
		if (enable) {
			showGpsDialog();
			// The timeout is posted before any permission check, so the 10-second count keeps
			// running while a permission request is shown.
			handler.postDelayed(new ScanTimeoutRunnable(this), SCAN_TIMEOUT_MS);

			scanning = true;
			// API 23 and below use the adapter's startLeScan. The SDK test comes first, so
			// checkSelfPermission, added in API 23, is called only on 23 itself; below 23 the scan
			// starts at once.
			if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.M) {
				LogUtil.error(TAG, "milo...6.0扫描");
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M &&
						checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					// Request code 10 matches the case in onRequestPermissionsResult, which starts
					// the scan once permission is granted.
					requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
				} else {
					bluetoothAdapter.startLeScan(leScanCallback);
				}
			} else {
				LogUtil.error(TAG, "milo...7.0扫描");
				// Above API 23 the coarse location permission is always checked before scanning.
				if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
				} else {
					// leScanner is fetched again here because it stays null if Bluetooth was off
					// when checkBluetooth ran; if it is still null, no scan starts.
					if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M && leScanner == null) {
						leScanner = bluetoothAdapter.getBluetoothLeScanner();
					}
					if (leScanner != null) {
						leScanner.startScan(scanCallback);
					}
				}

			}
		}
	}
	/**
	 * Stops the scan the same way startScan chose it, by API level and with the same callback
	 * instance. If no device was added, the search-failed panel replaces the searching one;
	 * otherwise the panel stays as it is.
	 */
	final void stopScan() {
		LogUtil.info(TAG, "milo...stopScanLeDevice()...mScanning=" + scanning);
		if (scanning) {
			scanning = false;
			if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.M) {
				bluetoothAdapter.stopLeScan(leScanCallback);
			} else if (leScanner != null) {
				leScanner.stopScan(scanCallback);
			}

			if (deviceAdapter.getCount() == 0) {
				showSearchFailedView();
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 10:
			// When permission is granted, the scan resumes as startScan runs it: the legacy scan on
			// API 23, which stopScan stops there, else through leScanner (nothing starts if null).
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
					bluetoothAdapter.startLeScan(leScanCallback);
				} else if (leScanner != null) {
					leScanner.startScan(scanCallback);
				}

			} else {
				// On denial or an empty result array, a KXLocationDialog shows the dialog_location
				// text, and LocationDialogDelegate handles the reply.
				KXLocationDialog kxLocationDialog = new KXLocationDialog(this, R.style.dialog, getString(R.string.dialog_location));
				kxLocationDialog.setAlertDialogDelegate(new LocationDialogDelegate(this));
				kxLocationDialog.show();
			}
			break;
		}
	}

	/**
	 * Switches to the device list panel; it is package-visible, so other classes in this package
	 * can call it.
	 */
	final void onDeviceListShown() {
		LogUtil2.verbose(TAG, "showDeviceList扫描成功结果");
		showDeviceListView();
		LogUtil.error("xxxxx", "..........showDeviceList");
	}
	/**
	 * Inner class so its constructor can take the activity's layout inflater; it holds the devices
	 * found during the current search.
	 */
	public class DeviceListAdapter extends BaseAdapter {
		private ArrayList<BluetoothDevice> devices;
		private LayoutInflater inflater;

		public DeviceListAdapter() {
			super();
			devices = new ArrayList<BluetoothDevice>();
			inflater = ConnectDiloagActivity.this.getLayoutInflater();
		}

		/**
		 * Synchronized on the adapter. Adds a device only if it has a name, isn't listed yet, and
		 * its name is one of three accepted names: the first two are matched ignoring case, the
		 * third exactly. contains uses BluetoothDevice.equals, which compares addresses, so repeat
		 * results for one device are dropped. It doesn't call notifyDataSetChanged.
		 */
		public synchronized void addDevice(BluetoothDevice device) {
			if (device != null && device.getName() != null) {
				if (!devices.contains(device)
						&& (device.getName().equalsIgnoreCase("iball") || device.getName().equalsIgnoreCase("kehel")
								|| device.getName().equals("kegeler"))) {
					devices.add(device);
				}
			}
		}

		public BluetoothDevice getDevice(int position) {
			return devices.get(position);
		}

		/**
		 * Also doesn't notify the list view.
		 */
		public void clearDevices() {
			devices.clear();
		}
		@Override
		public int getCount() {
			return devices.size();
		}
		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are reused after the list is cleared.
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_device, null);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) view.findViewById(R.id.device_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			BluetoothDevice device = devices.get(position);
			final String deviceName = device.getName();
			// The label isn't taken from the device: any device with a non-empty name shows the
			// same fixed text, and the rest show a fixed unknown-device text.
			if (deviceName != null && deviceName.length() > 0) {
				viewHolder.nameView.setText("Kehel");
			} else {
				viewHolder.nameView.setText("未知设备");
			}
			return view;
		}
	}

	/**
	 * Holds a row's name view, stored as the row's tag by getView.
	 */
	static class ViewHolder {
		TextView nameView;
	}

	/**
	 * Item clicks go to DeviceItemClickListener, built with this activity.
	 */
	private void initDeviceList() {
		deviceAdapter = new DeviceListAdapter();
		deviceListView.setAdapter(deviceAdapter);

		deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
	}
	/**
	 * Shows the connecting panel and connects to the saved address, not to a listed device.
	 * Example: if the first and second calls fail and the third succeeds, the loop passes with
	 * retry 0, 1 and 2 and breaks on the third pass, making three connect calls in all.
	 */
	final void connectToDevice() {
		showConnectingView();
		connecting = true;
		String deviceAddress = AppConfig.getInstance().getIballAddress();
		boolean connectOk = ApplicationManager.getBluetoothService().connect(deviceAddress);
				// keep retrying until connected, at most 10 more times (this runs on the UI thread)
				int retry = 0;
				while (connecting && retry++ < 10) {
					if (connectOk) {
						break;
					} else {
						connectOk = ApplicationManager.getBluetoothService().connect(deviceAddress);
					}
				}
				// 10000 ms is 10 s. connectOk is the result of the last attempt.
				handler.postDelayed(new ResetFlagRunnable(this, connectOk), 10000);
				// connecting is cleared only after the loop and the post, so it is true only while
				// this method runs.
				connecting = false;
	}
	@Override
	protected void onResume() {
		super.onResume();

		// When Bluetooth is off, the system enable prompt opens; a cancel there makes
		// onActivityResult finish the activity.
		if (!bluetoothAdapter.isEnabled()) {
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		}

		// Registered on every resume to match the unregister in onPause.
		registerReceiver(gattReceiver, buildGattIntentFilter());
	}
	@Override
	protected void onPause() {
		super.onPause();
		startScan(false);
		unregisterReceiver(gattReceiver);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request 100 starts a new scan; other results are ignored.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			LogUtil.info("tessa", "ConnectDilogActiivity......"
					+ "onActivityResult = " + requestCode
					+ ",REQUEST_ENABLE_BT = " + REQUEST_ENABLE_BT
					+ ", Activity.RESULT_CANCELED = " + Activity.RESULT_CANCELED);
			this.finish();
			return;
		}
		if (requestCode == 100) {
			startScan(true);
			return;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the searching animation reference; connectingAnimation is kept.
		super.onDestroy();
		if (searchingAnimation != null) {
			searchingAnimation = null;
		}
	}


	/**
	 * Static, and builds a new filter on each call listing the three action strings gattReceiver
	 * receives.
	 */
	private static IntentFilter buildGattIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_PAIR_SUCCESS");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		return intentFilter;
	}

	private void hideConnectFailedViews() {
		failedTopLabel.setVisibility(View.GONE);
		failedSubLabel.setVisibility(View.GONE);
		failedLeftLabel.setVisibility(View.GONE);
		failedRightLabel.setVisibility(View.GONE);
	}
	private void hideSearchFailedViews() {
		connectFailedTitle.setVisibility(View.GONE);
		unusedHint.setVisibility(View.GONE);
		failedButtonRow.setVisibility(View.GONE);
	}
	final void scheduleTask() {
		// A zero delay still queues ConnectResultRunnable, so it runs after the current message
		// finishes, on the main-thread looper that handler was bound to in onCreate.
		handler.postDelayed(new ConnectResultRunnable(this), 0);
	}
}

/*
 * Application subclass that sets up process-wide state at startup: it publishes itself as a static
 * singleton, configures the shared image loader, tries to read the device id, binds the Bluetooth
 * service, makes sure a user uuid exists and, if no username is stored, requests a temporary one.
 * The Bluetooth service reference is a static field that ApplicationServiceConnection fills once
 * binding completes, so getBluetoothService returns null before then and after a disconnect. The
 * username request is asynchronous and TmpUserNameHandler saves the result. The directory getters
 * build paths under the external cache directory.
 */
package com.rennetec.iball;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.ble.BluetoothLeService;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.NetworkController;
import com.rennetec.iball.utils.AppLogger;
import com.rennetec.iball.utils.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 全局管理对象
 */
public class ApplicationManager extends Application {
	public static int tabBarHeight = 0;
	public static String TAG = "ApplicationManager";

	private static ApplicationManager instance = null;
	public static BluetoothLeService bluetoothService = null;
	private static String deviceId;

	public static ApplicationManager getInstance() {
		return instance;
	}

	public static BluetoothLeService getBluetoothService() {
		return bluetoothService;
	}

	@Override
	public void onCreate() {
		// Set first so that everything later in onCreate can already reach getInstance().
		instance = this;
		super.onCreate();

		AppLogger.setTag("forum");

		initImageLoader(getApplicationContext());
		NetworkController.getInstance().sendServerTime();

		com.rennetec.iball.context.AppContext.getInstance().init(this);

		try {
			readDeviceId();
		} catch (RuntimeException e) {
			// 没有 READ_PHONE_STATE 权限, 或系统(Android 10 起)不再给出设备号时, deviceId 保持为 null
			AppLogger.warn("readDeviceId: " + e);
		}

		// 接入蓝牙服务
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// The binding result arrives asynchronously through serviceConnection, so bluetoothService
		// is still null when this call returns.
		bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// 生成一个用户id
		ensureUserToken();
		// 检查用户名字是否存在
		checkUserName();
	}

	/**
	 * 获取设备id
	 */
	private void readDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// If this throws, deviceId stays null; getDeviceId2 then returns null.
		deviceId = telephonyManager.getDeviceId();
	}

	public static String getDeviceId2() {
		return deviceId;
	}

	/**
	 * 确保用户标识存在
	 */
	private void ensureUserToken() {

		String userUuid = AppConfig.getInstance().getUserUuid();
		// An empty string means no uuid is stored yet; getUserUuid must not return null here.
		if (userUuid.equals("")) {
			UUID uuid = UUID.randomUUID();
			String userToken = uuid.toString();// 生成32位的uuid
			// Drops the four hyphens of the 36-character UUID string, which sit at indexes 8, 13,
			// 18 and 23, e.g. "123e4567-e89b-12d3-a456-426614174000" becomes
			// "123e4567e89b12d3a456426614174000".
			userToken = userToken.substring(0, 8)
					+ userToken.substring(9, 13)
					+ userToken.substring(14, 18)
					+ userToken.substring(19, 23)
					+ userToken.substring(24);
			AppConfig.getInstance().setUserUuid(userToken);
		}
	}

	private void initImageLoader(Context context) {
		// These are the defaults for display calls that pass no options of their own; RGB_565 uses
		// 2 bytes per pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				// 缩放图片大小
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片格式为RGB_565
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				// 创建options对象
				.build();
		// 创建ImageLoaderConfiguration
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置缓存大小为50M(数字为字节大小)
				.discCacheSize(IMAGE_CACHE_SIZE)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 设置下载加载显示用的显示图片的配置
				.defaultDisplayImageOptions(options);

		// 初始化ImageLoader
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	public static final int IMAGE_CACHE_SIZE = 50 * 1024 * 1024;

	public String getAttachmentDir() {
		String dir;
		// The path ends with a slash so callers can append file names directly; the directory is
		// created on each call if it is missing.
		dir = this.getExternalCacheDir().getPath() + "/att/";
		FileUtils.createDirectory(dir);
		return dir;
	}

	public String getImageDir() {
		String dir;
		// Going through getAttachmentDir creates the parent "att/" directory first.
		dir = getAttachmentDir() + "img/";
		FileUtils.createDirectory(dir);
		return dir;
	}

	public String getJsonDir() {
		String dir;
		dir = getAttachmentDir() + "json/";
		FileUtils.createDirectory(dir);
		return dir;
	}

	public String getImageCacheDir() {
		String dir;
		// Unlike the other getters, this one does not create the directory.
		dir = this.getExternalCacheDir().getPath() + "/uil-images/";
		return dir;
	}

	/**
	 * 获得用来显示图片的选项
	 */
	public DisplayImageOptions getDisplayOptions(int defaultRes) {

		// Options are cached per drawable resource id, so repeated calls with the same id return
		// the same instance.
		DisplayImageOptions options = displayOptions.get(defaultRes);

		if (options == null) {
			// The given resource is shown while loading, for an empty URI and on failure.
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true)
					.showImageOnLoading(defaultRes)
					.showImageForEmptyUri(defaultRes)
					.showImageOnFail(defaultRes)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.build();

			displayOptions.put(defaultRes, options);
		}

		return options;
	}

	// 显示图像使用的选项
	private Map<Integer, DisplayImageOptions> displayOptions = new HashMap<>();

	// 蓝牙服务连接器
	private final ServiceConnection serviceConnection = new ApplicationServiceConnection(this);

	private void fetchTmpUserName() {
		AsyncHttpClient client = new AsyncHttpClient();
		String photosn = AppConfig.getInstance().getUserUuid();

		RequestParams params = new RequestParams();
		params.put("photoSN", photosn);
		// The response is handled by TmpUserNameHandler, which stores the returned username.
		client.post(ApiUrls.TMP_USER_NAME_URL, params,
				new TmpUserNameHandler(this));
	}

	private void checkUserName() {
		String username = AppConfig.getInstance().getTuristasUsername();
		// The request is made only while no username is stored, so after one successful save later
		// startups skip it.
		if (username.equals("")) {
			this.fetchTmpUserName();
		}
	}
}

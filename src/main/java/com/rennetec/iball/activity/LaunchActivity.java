/*
 * Splash screen that chooses the first route. If a lock password is set, it opens LockActivity and
 * finishes at once. Otherwise it logs the device build fields on a first launch, or on later
 * launches zips and uploads today's crash and log files. Either way, it then hands control to
 * LaunchHandler after one second.
 */
package com.rennetec.iball.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.google.gson.GsonBuilder;
import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.FileUtils;
import com.rennetec.iball.utils.LogUtil2;
import com.rennetec.iball.utils.VersionUtils;
import com.rennetec.iball.utils.ZipUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchActivity extends BaseActivity {

	private static final String TAG = "LaunchActivity";
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);

		AppConfig.getInstance().setLanguage(false);
		LogUtil2.verbose(TAG, "开启LaunchActivity");
		if (AppConfig.getInstance().hasLockPsw()) {
			startActivityForResult(new Intent(this, LockActivity.class), 1);
			// Finishing here means the delayed LaunchHandler message is never sent on this path.
			this.finish();
		} else {
			if (preferences.getBoolean("is_first", true)) {// 判断第一次启动
				// Build fields are static, so get(null) reads them; a field holding null throws on
				// toString, which is caught per field so the remaining fields are still logged.
				for (Field field : android.os.Build.class.getDeclaredFields()) {
					try {
						field.setAccessible(true);
						LogUtil2.verbose(TAG, field.getName() + "=" + field.get(null).toString());
					} catch (Exception e) {
						Log.e(TAG, "an error occured when collect crash info", e);
					}
				}
			} else {
				LogUtil2.verbose(TAG, "LaunchActivity进入GuideActivity");
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				long currentTime = System.currentTimeMillis();
				Date date = new Date(currentTime);
				// uploadCrashLogs only uses this file's parent directory, so the dated name
				// affects nothing beyond building the path.
				String crashLogName = "crash-" + formatter.format(date) + ".txt";
				uploadCrashLogs(new File("/sdcard/iball/log/" + crashLogName), ApiUrls.UPLOAD_ERROR_LOG_URL);
			}
			// Sent on both first-run and later launches, one second after creation.
			new LaunchHandler(this).sendEmptyMessageDelayed(0, 1000);// 延迟1秒钟发消息
		}
	}

	public void uploadCrashLogs(File file, String url) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		List<File> mList = new ArrayList<File>();
		String dateString = formatter.format(new Date());

		// Both calls append to the same list, .txt matches first and then .log matches, both from
		// the log directory and both keyed to today's date.
		FileUtils.collectFiles(file.getParentFile(), dateString, ".txt", "3", mList);
		FileUtils.collectFiles(file.getParentFile(), dateString, ".log", "3", mList);
		try {
			// When no files match, no archive is built and no request is sent.
			if (!mList.isEmpty()) {
				LogUtil2.verbose(TAG, "发错误日志到服务器----start");
				// The archive is written into the same log directory, named after today's date.
				File compress = new File(file.getParent() + "/crash_" + dateString + ".zip");
				ZipUtils.zipFiles(mList, compress);
				Map<String, Object> map = new HashMap<String, Object>();
				RequestParams requestParams = new RequestParams();
				SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long currentTime = System.currentTimeMillis();
				Date date = new Date(currentTime);
				String currentDate = formatter2.format(date);
				map.clear();
				map.put("token", AppConfig.getInstance().getToken());
				map.put("userName", AppConfig.getInstance().getUserName());
				map.put("mobileType", android.os.Build.MODEL);
				map.put("mobileOS", android.os.Build.VERSION.RELEASE);
				map.put("mobileIMEI", ApplicationManager.getDeviceId2());
				map.put("versionCode", VersionUtils.getVersionCode(this));
				map.put("logDate", currentDate);
				// Device and user metadata are sent as one JSON string field named jsonData, next
				// to the zip in the logFile part.
				requestParams.addBodyParameter("jsonData", new GsonBuilder().enableComplexMapKeySerialization().create().toJson(map));
				requestParams.addBodyParameter("logFile", compress);

				HttpUtils utilsHttp = new HttpUtils();
				// The request is asynchronous; its result goes to LaunchRequestCallback, and
				// exceptions thrown while zipping or sending are caught and dropped by the handler
				// below.
				utilsHttp.send(HttpRequest.HttpMethod.POST, url, requestParams, new LaunchRequestCallback(this));

				LogUtil2.verbose(TAG, "发错误日志到服务器----end");
			}
		} catch (Exception e) {

		}
	}
	
	
}

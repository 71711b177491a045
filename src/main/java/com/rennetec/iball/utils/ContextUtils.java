/*
 * Static helpers that read the app's version name and UI language from a Context, map a Uri to a
 * file path, and format a timestamp relative to now.
 */
package com.rennetec.iball.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.format.DateUtils;

import java.net.URISyntaxException;
import java.util.Locale;

/**
 * 与 Context 相关的工具: 版本名、当前语言、Uri 路径、相对时间
 */
public class ContextUtils {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A package lookup failure gives an empty string rather than null.
			return "";
		}
	}

	/**
	 * 当前界面语言: 中文为 "CN", 其他语言为小写的语言代码, 如 "en"、"es"
	 */
	public static String getLanguage3(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// Lowercased with Locale.US, so the result doesn't follow the device locale's casing
		// rules, such as the Turkish dotless i.
		String language = locale.getLanguage().toLowerCase(Locale.US);
		// Every Chinese locale, zh_CN or zh_TW alike, maps to "CN".
		return "zh".equals(language) ? "CN" : language;
	}

	/**
	 * 游戏(JniHelper.getCurrentLanguage)使用的语言序号: 中文 0, 西班牙语 2, 其他语言按英语 1
	 */
	public static int getLanguageIndex(Context context) {
		String language = getLanguage3(context);
		if ("CN".equals(language)) {
			return 0;
		}
		// Any language other than Chinese and Spanish, e.g. "fr", falls back to English's 1.
		return "es".equals(language) ? 2 : 1;
	}

	/**
	 * Uri 对应的本地文件路径, 无法得到时为 null
	 */
	public static String getPath(Context context, Uri uri) {
		try {
			return FileUtils.getPathFromUri(context, uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// Only a URISyntaxException becomes null here; every other result comes from
			// FileUtils.getPathFromUri as it is.
			return null;
		}
	}

	/**
	 * 相对现在的时间文字, 如 "5 minutes ago"
	 * 
	 * @param time 毫秒时间戳
	 */
	public static String formatTimeAgo(long time) {
		// MINUTE_IN_MILLIS is the smallest unit shown, so spans under a minute are reported in
		// minutes.
		return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS).toString();
	}
}

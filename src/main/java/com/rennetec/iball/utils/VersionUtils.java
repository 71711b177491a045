/*
 * Reads the app's versionCode, falling back to 0, and compares two version names segment by
 * segment as integers.
 */
package com.rennetec.iball.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本号工具类
 */
public class VersionUtils {

	/**
	 * 当前应用的版本号(versionCode), 读取失败时为 0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 按段比较两个版本名, 如 "1.2.0" 与 "1.1.10": 每段按数字比较, 缺少的段当作 0。
	 * 
	 * @return 正数表示 a 较新, 负数表示 b 较新, 0 表示相同
	 */
	public static int compareVersion(String a, String b) {
		// Everything but digits and dots is dropped, e.g. "V1.2.0" becomes "1.2.0"; a null
		// argument throws NullPointerException here.
		String[] as = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] bs = b.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// A missing or empty segment counts as 0, so "1.2" equals "1.2.0"; a segment too large
			// for an int throws NumberFormatException.
			int x = i < as.length && as[i].length() > 0 ? Integer.parseInt(as[i]) : 0;
			int y = i < bs.length && bs[i].length() > 0 ? Integer.parseInt(bs[i]) : 0;
			if (x != y) {
				return x - y;
			}
		}
		return 0;
	}
}

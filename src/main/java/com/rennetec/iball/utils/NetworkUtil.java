/*
 * Reports whether the device has a connected active network, and gives a label for its type. Both
 * methods get their Context from ApplicationManager.getInstance(). For mobile connections the
 * telephony network type is mapped to "UNKNOWN", "2G" or "3G".
 */
package com.rennetec.iball.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rennetec.iball.ApplicationManager;

import java.util.Locale;

public class NetworkUtil {

	
	
	/***
	 * 判断网络是否可用
	 * @return
	 */
	public static boolean isNetworkAvailable() {
		Context context = ApplicationManager.getInstance();
		// With no application instance yet, the result is false and no system service is queried.
		if (context == null) {
			return false;
		} else {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// An active network that exists but is still connecting counts as unavailable.
			if (info!=null&&info.isConnected()) {
				return true;
			}
		}
		return false;
	}
	
	/***
	 * 获取当前网络类型
	 *   网络类型（UNKNOWN/2G/3G/WIFI）
	 * @return
	 */
	public static String getNetworkTypeName() {
		Context context = ApplicationManager.getInstance();
		if (context == null) {
			// The return values differ: null means no Context, while "" below means there is no
			// active network.
			return null;
		} else {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
			if (activeNetInfo == null) {
				return "";
			}

			// A non-mobile type such as "WIFI" is returned unchanged, as reported.
			String typeName = activeNetInfo.getTypeName();
			// Locale.US keeps the lower-case comparison from depending on the device locale.
			if ("mobile".equals(typeName.toLowerCase(Locale.US))) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				switch (telephonyManager.getNetworkType()) {
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						typeName = "UNKNOWN";
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_EDGE:
						typeName = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						typeName = "3G";
						break;
					// Mobile types not listed here keep the reported type name, e.g. "MOBILE".
					default:
						break;
				}
			}
			return typeName;
		}
	}
}

/*
 * Schedules and cancels a repeating alarm that starts a given service class with a given action.
 * Both methods build the same PendingIntent (request code 0, same class and action), which is what
 * lets cancelService find and remove the alarm that scheduleRepeatingService registered.
 */
package com.rennetec.iball.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/***
 * 定时服务启动工具类
 */
public class AlarmUtil {
	
	/**
	 * 启动一个定时间隔服务，若系统中已有定时服务启动，则上次启动的定时服务将被取消
	 * @param context
	 * @param interval
	 * @param cls
	 * @param action
	 */
	public static void scheduleRepeatingService(Context context,int interval,Class<?> cls,String action){
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent serviceIntent = new Intent(context, cls);
		serviceIntent.setAction(action);
		// With request code 0 and FLAG_UPDATE_CURRENT, a second call for the same class and action
		// reuses the existing PendingIntent, so the new schedule replaces the earlier alarm
		// instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// interval is in seconds, e.g. 60 becomes 60000 ms; starting at the current elapsed time
		// makes the first run fire at once.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval*1000, pendingIntent);
	}	
	
	/***
	 * 取消定时服务
	 * @param context
	 * @param cls
	 * @param action
	 */
	public static void cancelService(Context context,Class<?> cls,String action){
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent serviceIntent = new Intent(context, cls);
		serviceIntent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Only an alarm whose intent matches this class and action is removed.
		am.cancel(pendingIntent);
	}

}

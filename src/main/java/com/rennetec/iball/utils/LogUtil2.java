/*
 * Static logging helper that passes messages to android.util.Log, chosen by the message's level
 * character and the configured level. It can also append each message to a per-day file under
 * logDir. deleteExpiredLogs removes the log, crash text and crash zip files whose date is exactly
 * retentionDays before today. All settings are static fields, and both date formatters are shared
 * by every caller.
 */
package com.rennetec.iball.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtil2 {
	private static Boolean enabled = true; // 是否开启日志输出
	private static Boolean fileOutput = false; // 是否以文件形式输出日志
	/**
	 * Configured level: 'v' passes every level, 'e' and 'w' pass only their own level, and 'd'
	 * passes both debug and info.
	 */
	private static char level = 'v';
	private static String logDir = "/sdcard/iball/log/";
	private static int retentionDays = 7; // 日志文件保留天数
	private static String logFileName = "iball.log"; // 日志文件名后缀
	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMdd");

	/**
	 * The Object overloads call msg.toString(), so a null msg throws NullPointerException before
	 * anything is logged.
	 */
	public static void warn(String tag, Object msg) {
		printLog(tag, msg.toString(), 'w');
	}

	public static void error(String tag, Object msg) {
		printLog(tag, msg.toString(), 'e');
	}

	public static void debug(String tag, Object msg) {
		printLog(tag, msg.toString(), 'd');
	}

	public static void info(String tag, Object msg) {
		printLog(tag, msg.toString(), 'i');
	}

	public static void verbose(String tag, Object msg) {
		printLog(tag, msg.toString(), 'v');
	}

	public static void warn(String tag, String msg) {
		printLog(tag, msg, 'w');
	}

	public static void error(String tag, String msg) {
		printLog(tag, msg, 'e');
	}

	public static void debug(String tag, String msg) {
		printLog(tag, msg, 'd');
	}

	public static void info(String tag, String msg) {
		printLog(tag, msg, 'i');
	}

	public static void verbose(String tag, String msg) {
		printLog(tag, msg, 'v');
	}

	private static void printLog(String tag, String msg, char level) {
		if (enabled) {
			// Each branch needs both the message level and the configured level to match, e.g. an
			// info message with level 'w' fails its branch.
			if ('e' == level && ('e' == LogUtil2.level || 'v' == LogUtil2.level)) {
				Log.e(tag, msg);
			} else if ('w' == level && ('w' == LogUtil2.level || 'v' == LogUtil2.level)) {
				Log.w(tag, msg);
			} else if ('d' == level && ('d' == LogUtil2.level || 'v' == LogUtil2.level)) {
				Log.d(tag, msg);
			} else if ('i' == level && ('d' == LogUtil2.level || 'v' == LogUtil2.level)) {
				Log.i(tag, msg);
			} else {
				// A message that no branch accepts is not dropped; it is printed here at verbose
				// priority.
				Log.v(tag, msg);
			}

			// The file write ignores the filter above, so every message reaches the file, tagged
			// with its own level character.
			if (fileOutput) {
				writeLogFile(String.valueOf(level), tag, msg);
			}
		}
	}

	/***
	 * 写log文件
	 */
	private static void writeLogFile(String level, String tag, String msg) {
		// A single Date feeds both the file name and the timestamp, so a line written near
		// midnight goes to the file that matches its timestamp.
		Date curDateTime = new Date();
		String curDate = dateFormat.format(curDateTime);
		String timeStr = timeFormat.format(curDateTime);
		String log_message = timeStr + "    " + level + "    " + tag + "    " + msg;

		File path = new File(logDir);
		if (!path.exists()) {
			path.mkdirs();
		}
		// One file per day: the yyyyMMdd date followed by logFileName.
		File file = new File(logDir, curDate + logFileName);
		try {
			// Append mode adds lines to the day's existing file rather than overwriting it.
			FileWriter filerWriter = new FileWriter(file, true);
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);
			bufWriter.write(log_message);
			bufWriter.newLine();
			bufWriter.close();
			filerWriter.close();
		} catch (IOException e) {
			// On an I/O failure the line is lost; the caller is not told.
			e.printStackTrace();
		}
	}

	/***
	 * 删除过期的日志文件
	 */
	public static void deleteExpiredLogs() {
		if (enabled) {
			Date date = getExpiredDate();
			String expiredDate = dateFormat.format(date);

			// Only files for that one exact date are removed; older files stay unless this ran on
			// their matching day.
			File logFile = new File(logDir, expiredDate + logFileName);
			File crashFile = new File(logDir, "crash_" + expiredDate + ".txt");
			File crashPackageFile = new File(logDir, "crash_" + expiredDate + ".zip");

			if (logFile.exists()) {
				logFile.delete();
			}

			if (crashFile.exists()) {
				crashFile.delete();
			}

			if (crashPackageFile.exists()) {
				crashPackageFile.delete();
			}
		}
	}

	private static Date getExpiredDate() {
		Date currentDate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentDate);
		// Calendar is lenient by default, so a day below 1 rolls back into the previous month,
		// e.g. day 3 minus 7 gives -4, which lands late in the month before.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - retentionDays);
		return c.getTime();
	}
}

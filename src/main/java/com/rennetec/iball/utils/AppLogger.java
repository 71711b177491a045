/*
 * Static wrapper over android.util.Log that writes every message under one shared tag and filters
 * it by a single minimum priority. Each level has plain, with-throwable and with-tag variants, and
 * all of them go through printLog, which checks isLoggable before calling Log.println. setTag and
 * setLevel change static state for the whole process, so they affect every later call from any
 * class.
 */
package com.rennetec.iball.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppLogger {

    /**
     * The default tag for all output. The WithTag methods do not replace it; they only prefix the
     * message text.
     */
    private static String tag = "ApplicationManager";

    /**
     * Minimum priority handed to Log. The default of 1 is below Log.VERBOSE (2), so every level
     * prints until setLevel raises it.
     */
    private static int level = 1;
    /**
     * When the level equals this value (0), all output is switched off, whatever the message
     * priority.
     */
    private static int disabledLevel = 0;
    private static String logPath = null;

    /**
     * Replaces the tag for all later output from every caller, not just the caller that set it.
     */
    public static void setTag(String tag) {
        AppLogger.tag = tag;
    }

    public static void setLevel(int level) {
        AppLogger.level = level;
    }

    /**
     * Example: after setLevel(Log.WARN), which is 5, warn (5) and error (6) print while debug (3)
     * is dropped. After setLevel(0), nothing prints.
     */
    private static boolean isLoggable(int level) {
        return (AppLogger.level != disabledLevel) && (level >= AppLogger.level);
    }

    private static boolean isVerboseEnabled(int verbosity) {
        return false;
    }

    // ---------------------------------------------------------------------
    // verbose

    public static void verbose(String msg) {
        printLog(Log.VERBOSE, tag, msg);
    }

    public static void verboseWithThrowable(String msg, Throwable tr) {
        // The stack trace follows a newline after the message. A null throwable leaves just the
        // message with a trailing newline.
        printLog(Log.VERBOSE, tag, msg + "\n" + getStackTraceText(tr));
    }

    /**
     * The given tag becomes part of the message, as in "Net: timeout", while the Log tag stays the
     * shared one.
     */
    public static void verboseWithTag(String tag, String msg) {
        verbose(tag + ": " + msg);
    }

    // ---------------------------------------------------------------------
    // debug

    public static void debug(String msg) {
        printLog(Log.DEBUG, tag, msg);
    }

    public static void debugWithThrowable(String msg, Throwable tr) {
        printLog(Log.DEBUG, tag, msg + "\n" + getStackTraceText(tr));
    }

    /**
     * The trace alone is the message body, so a null throwable logs an empty message.
     */
    public static void debugThrowable(Throwable tr) {
        printLog(Log.DEBUG, tag, getStackTraceText(tr));
    }

    public static void debugWithTag(String tag, String msg) {
        debug(tag + ": " + msg);
    }

    // ---------------------------------------------------------------------
    // info

    public static void info(String msg) {
        printLog(Log.INFO, tag, msg);
    }

    public static void infoWithThrowable(String msg, Throwable tr) {
        printLog(Log.INFO, tag, msg + "\n" + getStackTraceText(tr));
    }

    public static void infoWithTag(String tag, String msg) {
        info(tag + ": " + msg);
    }

    public static void errorThrowable(Throwable tr) {
        errorWithThrowable(tag, tr);
    }

    // ---------------------------------------------------------------------
    // warn

    public static void warn(String msg) {
        printLog(Log.WARN, tag, msg);
    }

    public static void warnWithThrowable(String msg, Throwable tr) {
        printLog(Log.WARN, tag, msg + "\n" + getStackTraceText(tr));
    }

    public static void warnWithTag(String tag, String msg) {
        warn(tag + ": " + msg);
    }

    public static void warnThrowable(Throwable tr) {
        printLog(Log.WARN, tag, getStackTraceText(tr));
    }

    // ---------------------------------------------------------------------
    // error

    public static void error(String msg) {
        printLog(Log.ERROR, tag, msg);
    }

    public static void errorWithThrowable(String msg, Throwable tr) {
        printLog(Log.ERROR, tag, msg + "\n" + getStackTraceText(tr));
    }

    public static void errorWithTag(String tag, String msg) {
        error(tag + ": " + msg);
    }

    // ---------------------------------------------------------------------
    // throwable

    private static String getStackTraceText(Throwable tr) {
        // Returning an empty string for null lets the WithThrowable variants be called without a
        // throwable.
        if (tr == null) {
            return "";
        }
        // printStackTrace into a StringWriter captures the whole trace as text, including any
        // "Caused by" sections.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    // ---------------------------------------------------------------------
    // print log

    private static void printLog(int level, String tag, String msg) {
        // The filter is applied here, so every public method obeys the current level.
        if (isLoggable(level)) {
            Log.println(level, tag, msg);
        }
    }

    public static String getLogPath() {
        return logPath;
    }

}

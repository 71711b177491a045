/*
 * Every method body is empty, so LogUtil calls write nothing, although callers still build their
 * message strings.
 */
package com.rennetec.iball.utils;

public class LogUtil {
    public static void info(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void verbose(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }
}

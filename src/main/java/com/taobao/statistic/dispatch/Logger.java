/*
 * Gates Android log output on two static switches, either of which turns on debug and warning
 * lines, while errors are printed every time. The level argument is never read, and the long
 * overloads only convert the value and forward it to the String versions.
 */
package com.taobao.statistic.dispatch;

import android.util.Log;

/**
 * The library's log. level is 1 or 2. Messages show when the debug switch was set or the test
 * package forces them; errors always show.
 */
public class Logger {
    public static boolean debugConfigured = false;
    public static boolean forceLog = false;

    public static void log(int level, String tag, String msg) {
        if (debugConfigured || forceLog) {
            // String.valueOf makes a null message print as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(int level, String tag, long value) {
        log(level, tag, String.valueOf(value));
    }

    public static void logWarn(int level, String tag, String msg) {
        if (debugConfigured || forceLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void logWarn(int level, String tag, long value) {
        logWarn(level, tag, String.valueOf(value));
    }

    public static void logError(int level, String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

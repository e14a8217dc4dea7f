package org.zendanex.droid;

import android.util.Log;

/**
 * The plug-in's log. Nothing is written until setDefaultHandler has run; after that every message
 * at or above the level set by setLogLevel goes to android.util.Log.
 */
public class Logger {
    public enum LogLevel { LOG_NONE, LOG_ERROR, LOG_WARN, LOG_DEBUG, LOG_TRACE }

    private static LogLevel sLevel = LogLevel.LOG_NONE;
    private static boolean sToAndroidLog;

    public static void setLogLevel(LogLevel level) {
        sLevel = level;
    }

    public static void setDefaultHandler() {
        sToAndroidLog = true;
    }

    public static void d(String tag, String msg) {
        if (enabled(LogLevel.LOG_DEBUG)) Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled(LogLevel.LOG_WARN)) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled(LogLevel.LOG_ERROR)) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled(LogLevel.LOG_ERROR)) Log.e(tag, msg, t);
    }

    private static boolean enabled(LogLevel level) {
        return sToAndroidLog && sLevel.ordinal() >= level.ordinal();
    }
}

/*
 * Thin wrapper over android.util.Log. The static methods write under one fixed app tag, and tag()
 * returns an instance that logs debug lines under a tag the caller chooses.
 */
package log;

import android.util.Log;

/**
 * desc   : 日志输出（android.util.Log）
 */
public final class Logger {

    private static final String TAG = "tiktok";

    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void debug(String format, Object... args) {
        // The message is formatted with String.format before Log is called, even when debug output
        // is filtered.
        Log.d(mTag, String.format(format, args));
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

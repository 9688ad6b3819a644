/*
 * Static wrappers over android.util.Log with the fixed tag "PG". log and debug both write at debug
 * level. Every message passes through String.valueOf, so a null message is logged as the text
 * "null".
 */
package kr.co.selvovan.pg.util.log;

import android.util.Log;

/**
 * 앱 공통 로그 출력 (android.util.Log, 태그 "PG")
 */
public class Logger {

    private static final String TAG = "PG";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t) {
        // The throwable is passed on, so its stack trace is logged with the message.
        Log.e(TAG, String.valueOf(msg), t);
    }
}

/*
 * Logs to the Android log under one tag, and only while DEBUG is true. The first argument serves
 * as a format string and up to ten more arguments are turned into strings. Because every argument
 * arrives as a string, the %d, %f, %c, %b, %x and %l specifiers are rewritten to %s first. Logging
 * is synchronized, so calls from several threads format one at a time.
 */
package com.sysanex.mapcomponent.utils;

import android.util.Log;

public class Trace {
    private static final String TAG = "MapViewerStd";

    /**
     * Public and mutable; while it is false, which is its default, every level logs nothing.
     */
    public static boolean DEBUG = false;

    // log level
    private static final int LEVEL_ERROR = 0;
    private static final int LEVEL_WARNING = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;

    public static void Debug(Object... strings) {
        if (DEBUG) {
            Log(LEVEL_DEBUG, strings);
        }
    }

    public static void Error(Object... strings) {
        if (DEBUG) {
            Log(LEVEL_ERROR, strings);
        }
    }

    public static void Info(Object... strings) {
        if (DEBUG) {
            Log(LEVEL_INFO, strings);
        }
    }

    private static synchronized void Log(int nLogLevel, Object strings[]) {
        // Calls with no arguments at all log nothing.
        if (strings == null || strings.length <= 0)
            return;

        // A null first argument becomes the text "null".
        String sTrace = strings[0] + "";

        // For example "x=%d y=%f" becomes "x=%s y=%s", and with 3 and 1.5 it logs "x=3 y=1.5".
        sTrace = sTrace.replaceAll("%d", "%s");
        sTrace = sTrace.replaceAll("%f", "%s");
        sTrace = sTrace.replaceAll("%c", "%s");
        sTrace = sTrace.replaceAll("%b", "%s");
        sTrace = sTrace.replaceAll("%x", "%s");
        sTrace = sTrace.replaceAll("%l", "%s");

        // Counts only the arguments after the format string.
        int length = strings.length - 1;

        switch(length) {
            case 0:
                // With no extra arguments, the text is logged as given, without passing through
                // String.format.
                break;
            case 1:
                sTrace = String.format(sTrace, strings[1]+"");
                break;
            case 2:
                sTrace = String.format(sTrace, strings[1]+"", strings[2]+"");
                break;
            case 3:
                sTrace = String.format(sTrace, strings[1]+"", strings[2]+"", strings[3]+"");
                break;
            case 4:
                sTrace = String.format(sTrace, strings[1]+"", strings[2]+"", strings[3]+"", strings[4]+"");
                break;
            case 5:
                sTrace = String.format(sTrace, strings[1]+"", strings[2]+"", strings[3]+"", strings[4]+"", strings[5]+"");
                break;
            case 6:
                sTrace = String.format(sTrace, strings[1]+"", strings[2]+"", strings[3]+"", strings[4]+""
                        , strings[5]+"", strings[6]+"");
                break;
            case 7:
                sTrace = String.format(sTrace, strings[1]+"", strings[2]+"", strings[3]+"", strings[4]+""
                        , strings[5]+"", strings[6]+"", strings[7]+"");
                break;
            case 8:
                sTrace = String.format(sTrace, strings[1]+"", strings[2]+"", strings[3]+"", strings[4]+""
                        , strings[5]+"", strings[6]+"", strings[7]+"", strings[8]+"");
                break;
            case 9:
                sTrace = String.format(sTrace, strings[1]+"", strings[2]+"", strings[3]+"", strings[4]+""
                        , strings[5]+"", strings[6]+"", strings[7]+"", strings[8]+"", strings[9]+"");
                break;
            case 10:
                sTrace = String.format(sTrace, strings[1]+"", strings[2]+"", strings[3]+"", strings[4]+""
                        , strings[5]+"", strings[6]+"", strings[7]+"", strings[8]+"", strings[9]+"", strings[10]+"");
                break;
            default:
                // Calls with more than ten extra arguments log an empty message.
                sTrace = "";
        }

        // Levels map onto Log.e, Log.w, Log.i and Log.d; an unknown level falls back to debug.
        switch (nLogLevel) {
            case LEVEL_ERROR:
                Log.e(TAG, sTrace);
                break;
            case LEVEL_WARNING:
                Log.w(TAG, sTrace);
                break;
            case LEVEL_INFO:
                Log.i(TAG, sTrace);
                break;
            case LEVEL_DEBUG:
                Log.d(TAG, sTrace);
                break;
            default:
                Log.d(TAG, sTrace);
                break;
        }
    }

    /**
     * Gated by DEBUG like the other levels, and logged through Log.w.
     */
    public static void Warning(Object... strings) {
        if (DEBUG) {
            Log(LEVEL_WARNING, strings);
        }
    }
}

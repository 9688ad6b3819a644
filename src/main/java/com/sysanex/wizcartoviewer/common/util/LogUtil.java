/*
 * Writes tagged log lines only when FEATURES.DEBUG_MODE is on, and returns the formatted text or
 * "" when off. Each line carries the thread name plus the file name and line number taken from a
 * chosen stack frame. Output is split into 1000-character pieces, each sent to android.util.Log at
 * the level given by priority.
 */
package com.sysanex.wizcartoviewer.common.util;

import android.util.Log;

import com.sysanex.wizcartoviewer.common.FEATURES;

public class LogUtil {
    private static final String DEBUG_TAG = "MapViewer";

    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;
    private static final int ASSERT = 7;

    /**
     * Depth 5 is the stack-trace index whose file and line are printed; every public wrapper
     * passes the same value.
     */
    public static String d(String msg) {
        return printLog(DEBUG,5, msg);
    }

    public static String e(String msg) {
        return printLog(ERROR, 5, msg);
    }

    public static String i(String msg) {
        return printLog(INFO, 5, msg);
    }

    @SuppressWarnings("unused")
    public static String printLog(int priority, int depth, String msg) {
        if (!FEATURES.DEBUG_MODE) {
            return "";
        }

        String retStr = "";

        // Locking a shared constant serialises the logging threads, so one message's chunks are
        // not interleaved with another's.
        synchronized (DEBUG_TAG) {
            try {
                int max_log_size = 1000;

                Thread thread = Thread.currentThread();
                String threadName = thread.getName();

                // A stack shallower than depth throws here; the catch below swallows it, and "" is
                // returned with nothing logged.
                String fileName = thread.getStackTrace()[depth].getFileName();
                int lineNumber = thread.getStackTrace()[depth].getLineNumber();

                int MAX_SIZE = 25;
                int fileNameSize = fileName.length();
                // File names are cut to 25 characters to match the 25-wide column in the format
                // below.
                if (fileNameSize > MAX_SIZE) {
                    fileName = fileName.substring(0, MAX_SIZE);
                }

                // The thread name is padded to 20 characters, the file name to 25 and the line
                // number to 5, followed by the message and a newline.
                retStr += String.format("%-20s[%-25s:%5d] %s\n", threadName, fileName, lineNumber, msg);

                // split into chunks so long messages are not truncated by logcat
                for (int i=0; i<=retStr.length() / max_log_size; i++) {
                    int start = i * max_log_size;
                    int end = (i+1) * max_log_size;
                    end = end > retStr.length() ? retStr.length() : end;

                    // ASSERT has no case, so priority 7 or any unlisted value logs nothing but
                    // still returns the text.
                    switch (priority) {
                        case VERBOSE:
                            Log.v(DEBUG_TAG, retStr.substring(start, end));
                            break;
                        case DEBUG:
                            Log.d(DEBUG_TAG, retStr.substring(start, end));
                            break;
                        case INFO:
                            Log.i(DEBUG_TAG, retStr.substring(start, end));
                            break;
                        case WARN:
                            Log.w(DEBUG_TAG, retStr.substring(start, end));
                            break;
                        case ERROR:
                            Log.e(DEBUG_TAG, retStr.substring(start, end));
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }

        return retStr;
    }

    public static String v(String msg) {
        return printLog(VERBOSE, 5, msg);
    }

    public static String w(String msg) {
        return printLog(WARN, 5, msg);
    }
}

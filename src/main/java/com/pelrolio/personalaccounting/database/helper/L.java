/*
 * Static wrappers over android.util.Log that write every message under a single shared tag. The
 * single-argument methods prefix the calling class's source file name, found by building a
 * Throwable and reading its stack. The overloads that take a Throwable skip that prefix: v and d
 * pass the message unchanged, while i, w and e wrap it in brackets.
 */
package com.pelrolio.personalaccounting.database.helper;

import android.util.Log;

public final class L {
    public static String LOG_TAG = "Acc_NIVO";

    public static void v(String message) {
        // Frame 0 is this method, so frame 1 is its caller. The file name shown is therefore the
        // caller's, at the cost of building a stack trace on each call.
        String cls = new Throwable().getStackTrace()[1].getFileName();
        Log.v(LOG_TAG, "[" + cls + "] " + message);
    }

    public static void v(String message, Throwable e) {
        Log.v(LOG_TAG, message, e);
    }

    public static void d(String message) {
        String cls = new Throwable().getStackTrace()[1].getFileName();
        Log.d(LOG_TAG, "[" + cls + "] " + message);
    }

    public static void d(String message, Throwable e) {
        Log.d(LOG_TAG, message, e);
    }

    public static void i(String message) {
        String cls = new Throwable().getStackTrace()[1].getFileName();
        Log.i(LOG_TAG, "[" + cls + "] " + message);
    }

    public static void i(String message, Throwable e) {
        // No file-name lookup here; the message itself is bracketed and the throwable goes to Log
        // for its stack trace.
        Log.i(LOG_TAG, "[" + message + "]", e);
    }

    public static void w(String message) {
        String cls = new Throwable().getStackTrace()[1].getFileName();
        Log.w(LOG_TAG, "[" + cls + "] " + message);
    }

    public static void w(String message, Throwable e) {
        Log.w(LOG_TAG, "[" + message + "]", e);
    }

    public static void e(String message) {
        String cls = new Throwable().getStackTrace()[1].getFileName();
        Log.e(LOG_TAG, "[" + cls + "] " + message);
    }

    public static void e(String message, Throwable e) {
        Log.e(LOG_TAG, "[" + message + "]", e);
    }

}

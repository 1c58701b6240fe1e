/*
 * Sends the library's log messages to the Android log under one fixed tag, and filters each call
 * by a level threshold that can be changed at runtime. A message passes when the tag was loggable
 * at verbose level at class load, or when the threshold set through setLogLevel is at or below the
 * message's level.
 */
package com.amazonaws.ivs.broadcast;

import android.util.Log;

class Logging {
    static final String TAG = "AmazonIVS";
    /**
     * Read once when the class loads, so changing the tag's log property later has no effect in
     * this process; when true, it lets every message through whatever logLevel holds.
     */
    private static final boolean VERBOSE = Log.isLoggable(TAG, Log.VERBOSE);
    /**
     * Only error messages pass by default. Android priorities rise from VERBOSE to ERROR, so a
     * lower value lets more through: setting Log.DEBUG passes d, i, w and e but not v.
     */
    private static int logLevel = Log.ERROR;

    private Logging() {
    }

    static void v(final String msg) {
        if (VERBOSE || logLevel <= Log.VERBOSE)
            Log.v(TAG, msg);
    }

    static void v(final String msg, final Throwable tr) {
        if (VERBOSE || logLevel <= Log.VERBOSE)
            Log.v(TAG, msg, tr);
    }

    static void d(final String msg) {
        if (VERBOSE || logLevel <= Log.DEBUG)
            Log.d(TAG, msg);
    }

    static void d(final String msg, final Throwable tr) {
        if (VERBOSE || logLevel <= Log.DEBUG)
            Log.d(TAG, msg, tr);
    }

    static void i(final String msg) {
        if (VERBOSE || logLevel <= Log.INFO)
            Log.i(TAG, msg);
    }

    static void i(final String msg, final Throwable tr) {
        if (VERBOSE || logLevel <= Log.INFO)
            Log.i(TAG, msg, tr);
    }

    static void w(final String msg) {
        if (VERBOSE || logLevel <= Log.WARN)
            Log.w(TAG, msg);
    }

    static void w(final Throwable tr) {
        if (VERBOSE || logLevel <= Log.WARN)
            Log.w(TAG, tr);
    }

    static void w(final String msg, final Throwable tr) {
        if (VERBOSE || logLevel <= Log.WARN)
            Log.w(TAG, msg, tr);
    }

    static void e(final String msg) {
        if (VERBOSE || logLevel <= Log.ERROR)
            Log.e(TAG, msg);
    }

    static void e(final String msg, final Throwable tr) {
        if (VERBOSE || logLevel <= Log.ERROR)
            Log.e(TAG, msg, tr);
    }

    static void setLogLevel(int level) {
        logLevel = level;
    }

    static boolean isVerbose() {
        return VERBOSE;
    }
}

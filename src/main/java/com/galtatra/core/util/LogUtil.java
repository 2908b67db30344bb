/*
 * Sends SDK log lines to Android Log at error or debug level under one shared tag, and only while
 * the static LaiguService.debugMode flag is true.
 */
package com.galtatra.core.util;

import android.util.Log;

import com.galtatra.core.LaiguService;

import okhttp3.Request;

/**
 * SDK 专用的日志类
 */
public class LogUtil {

    private static final String TAG = "laigu_log";

    public static void error(String log) {
        if (LaiguService.debugMode) {
            Log.e(TAG, log);
        }
    }

    public static void debug(String log) {
        if (LaiguService.debugMode) {
            Log.d(TAG, log);
        }
    }

    public static void logRequest(Request request) {
    }
}

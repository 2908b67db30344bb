/*
 * Thin wrappers over android.util.Log, plus a developer toast that is always logged but shown only
 * when UrlConstants.ISDEBUG is set.
 */
package cn.calrevan.artclient.utils;

import android.util.Log;
import android.widget.Toast;

import cn.calrevan.artclient.EKUapp;
import cn.calrevan.artclient.UrlConstants;

/**
 * Developer log; its toasts show only in a debug build (UrlConstants.ISDEBUG).
 */
public class Logs {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void showToast(String msg) {
        Log.d("Logs", String.valueOf(msg));
        if (UrlConstants.ISDEBUG) {
            Toast.makeText(EKUapp.getAppConext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}

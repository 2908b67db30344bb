/*
 * Sends every call to the Logger library at error level, optionally under a tag; the log and e
 * overloads behave identically.
 */
package cn.sl.lib_base.utils;

import com.orhanobut.logger.Logger;

public class LogUtils {
    public static void log(String tag, String message) {
        Logger.t(tag).e(message);
    }

    public static void log(String msg) {
        Logger.e(msg);
    }

    public static void e(String tag, String msg) {
        Logger.t(tag).e(msg);
    }

    public static void e(String msg) {
        Logger.e(msg);
    }
}

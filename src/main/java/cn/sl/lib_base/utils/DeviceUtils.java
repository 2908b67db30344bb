package cn.sl.lib_base.utils;

import android.content.Context;

public class DeviceUtils {

    /** screen width in px */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** screen height in px */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

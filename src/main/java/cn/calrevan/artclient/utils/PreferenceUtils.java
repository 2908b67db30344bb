package cn.calrevan.artclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calrevan.artclient.EKUapp;
import cn.sl.lib_base.user.MasterUser;

/**
 * The older screens' settings. The signed-in user (openid, userId, token, name, logoUrl) is the one
 * MasterUser keeps, so both generations of screens share one log-in; the rest lives in
 * SharedPreferences. An absent int reads -1.
 */
public class PreferenceUtils {

    private static SharedPreferences sp() {
        return EKUapp.getAppConext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static int getIntData(String key) {
        switch (key) {
            case "openid":
                return MasterUser.openId();
            case "userId":
                return MasterUser.userId();
            default:
                return sp().getInt(key, -1);
        }
    }

    public static void setIntData(String key, int value) {
        switch (key) {
            case "openid":
                MasterUser.setOpenId(value);
                break;
            case "userId":
                MasterUser.setUserId(value);
                break;
            default:
                sp().edit().putInt(key, value).apply();
        }
    }

    public static String getStringData(String key) {
        switch (key) {
            case "token":
                return MasterUser.userToken();
            case "name":
                return MasterUser.getUserName();
            case "logoUrl":
                return MasterUser.getUserIconUrl();
            default:
                return sp().getString(key, null);
        }
    }

    public static void setStringData(String key, String value) {
        switch (key) {
            case "token":
                MasterUser.setUserToken(value);
                break;
            case "name":
                MasterUser.setUserName(value);
                break;
            case "logoUrl":
                MasterUser.setUserIconUrl(value);
                break;
            default:
                sp().edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** Logs out and forgets the saved account, so no automatic log-in follows. */
    public static void clearAutoLoginData() {
        sp().edit().remove("USERNAME").remove("PASSWORD").remove("THIRD_LOGIN_UID").remove("THIRD_LOGIN_TYPE")
                .remove("EM_IS_LOGINED").apply();
        MasterUser.loginOff();
    }

    /** The guide shows again at the next start. */
    public static void clearGuideData() {
        sp().edit().remove("IS_USEED").apply();
    }
}

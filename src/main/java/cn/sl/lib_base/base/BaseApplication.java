package cn.sl.lib_base.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护Activity列表(global)
 */

public class BaseApplication extends MultiDexApplication {

    private static List<Activity> mList = new ArrayList<>();

    //umeng push registerId
    private static String sUmengPushToken = "";

    public static String getUmengPushToken() {
        return sUmengPushToken;
    }

    public static void setUmengPushToken(String token) {
        sUmengPushToken = token;
    }

    public static void addActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * 在某一个界面, 调用该方法获取到当前 Activity 容器的所有存活的 Activity
     */
    public static List<Activity> getActivityList() {
        return mList;
    }

    public static void removeActivity(Activity activity) {
        mList.remove(activity);
    }

    private static BaseApplication sInstance;

    /** return a global Application instance */
    public static BaseApplication getApplicationInstance() {
        return sInstance;
    }

    /**
     * return a global application context (the very Application instance)
     */
    public static Context getApplicationGlobalContext() {
        return sGlobalContext;
    }

    // context for current Application [global]
    private static Context sGlobalContext;

    @Override
    public void onCreate() {
        super.onCreate();

        //MUST at first
        sGlobalContext = this;
        sInstance = this;

        //MUST at first while need reading [APP_GLOBAL_CHANNEL]
        sAppGlobalChannel = channelValueFromManifest();
    }

    private String channelValueFromManifest() {
        // 在某个Activity或Application的环境中，获取整个AndroidManifest.xml信息
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 从AndroidManifest.xml信息中，获取预设置的渠道参数, meta-data
        return applicationInfo == null ? "unknown channel" : applicationInfo.metaData.get("UMENG_CHANNEL").toString();
    }

    /**
     * 返回归一化的手机品牌, 不是小米, 华为, 魅族时返回 null
     */
    public static String getPhoneBrand() {
        String phoneBrand = Build.BRAND.toLowerCase();
        if (phoneBrand.equals("xiaomi") || phoneBrand.equals("redmi")) {
            return "xiaomi";
        } else if (phoneBrand.equals("huawei") || phoneBrand.equals("honor")) {
            return "huawei";
        } else if (phoneBrand.equals("meizu")) {
            return "meizu";
        } else {
            return null;
        }
    }

    //读取到当前发布的channel code
    //TIP: appGlobalChannel reading from -- | Manifest.xml | <application> [tag] | <meta-data> [tag] | value | @UMENG_CHANNEL |
    private static String sAppGlobalChannel;
    public static String getAppChannelValue() {
        return sAppGlobalChannel;
    }

    public void clearActivity() {
    }
}

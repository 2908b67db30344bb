/*
 * Starts the process-wide services once, in onCreate: it stores itself as the static instance,
 * then brings up logging, routing, key-value storage, xUtils, the database manager, the HTTP
 * client and the file downloader, and last the push service. The HTTP client's base URL comes from
 * the manifest through metaData. Logging of HTTP traffic and the downloader's debug mode follow
 * the build's debuggable flag. clearActivity works on the activity list kept by the base class.
 */
package cn.calrevan.artclient;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.sl.lib_base.base.BaseApplication;
import cn.sl.lib_base.daoManager.DaoManager;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.http.HttpRequest;

import com.alibaba.android.arouter.launcher.ARouter;
import com.igexin.sdk.PushManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import org.xutils.x;

/**
 * The application: sets up routing, local storage, the HTTP client and the downloader before any
 * screen starts.
 */
public class EKUapp extends BaseApplication {

    /**
     * Null until onCreate has run; both static getters return it.
     */
    private static EKUapp sInstance;

    public static EKUapp getInstance() {
        return sInstance;
    }

    /**
     * The same object as getInstance, typed as a Context.
     */
    public static Context getAppConext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super, so the static getters already return the application during the
        // steps below.
        sInstance = this;

        // True only for a build installed with the debuggable flag, so release builds log no HTTP
        // traffic.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.addLogAdapter(new AndroidLogAdapter());
        ARouter.init(this);
        MMKV.initialize(this);
        x.Ext.init(this);
        DaoManager.init(this);
        // The server's address is a setting of the manifest (meta-data API_BASE_URL).
        HttpRequest.initBaseURL(metaData("API_BASE_URL"));
        HttpRequest.setShowLogStatus(debug);
        FileDownloadManager.Companion.getImpl().initialize(this, debug);
        PushManager.getInstance().initialize(this);
    }

    /**
     * getString gives null when the manifest has no entry of that name, and the HTTP client then
     * gets null as its base URL.
     */
    private String metaData(String name) {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this checked exception is rethrown
            // unchecked and onCreate needs no handler.
            throw new IllegalStateException(e);
        }
    }

    /** Finishes every activity still open, e.g. before the process exits. */
    @Override
    public void clearActivity() {
        // A copy is looped over, so the loop is not disturbed if the base class's list changes
        // while activities finish.
        for (Activity activity : new ArrayList<>(getActivityList())) {
            activity.finish();
        }
    }
}

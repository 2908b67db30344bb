/*
 * Connectivity checks built on a private lookup of ConnectivityManager's active network. The
 * lookup yields null when the service is missing or no network is active, and both public checks
 * then answer false. isMobile only feeds the application's global context into is4G.
 */
package cn.sl.lib_base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.sl.lib_base.base.BaseApplication;

public class NetworkStateUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** whether any network is connected */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** whether the connected network is mobile data */
    public static boolean is4G(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Any connected TYPE_MOBILE network counts, whatever its generation; wifi and other types
        // answer false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** is4G for the application's context */
    public static boolean isMobile() {
        return is4G(BaseApplication.getApplicationGlobalContext());
    }
}

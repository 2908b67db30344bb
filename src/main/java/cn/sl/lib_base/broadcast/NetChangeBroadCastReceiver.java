/*
 * Receives broadcasts and, once a listener has been set through setNetChange, looks up the active
 * network through ConnectivityManager and hands the listener a type code. The receiver does not
 * register itself.
 */
package cn.sl.lib_base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports each connectivity change: 0 no network, 1 wifi, 2 any other (mobile) network.
 */
public class NetChangeBroadCastReceiver extends BroadcastReceiver {

    public interface NetChange {
        void netChang(int type);
    }

    private NetChange mNetChange;

    public void setNetChange(NetChange netChange) {
        mNetChange = netChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener the broadcast is ignored, so no system service is queried.
        if (mNetChange == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            mNetChange.netChang(0);
        } else {
            // Only TYPE_WIFI yields 1; mobile, ethernet or any other connected type yields 2.
            mNetChange.netChang(info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2);
        }
    }
}

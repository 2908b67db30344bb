package cn.calrevan.artclient.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the connection changed (declared in the manifest for
 * CONNECTIVITY_CHANGE).
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public static List<netEventHandler> mListeners = new ArrayList<>();

    public interface netEventHandler {
        void onNetChange();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (netEventHandler handler : new ArrayList<>(mListeners)) {
            handler.onNetChange();
        }
    }
}

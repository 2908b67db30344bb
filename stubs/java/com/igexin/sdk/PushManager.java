// Stand-in for the Getui push SDK (outside push service, not served by the registry): hands a message's payload to the app's push receiver.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * The push service's side on this device: once initialised, each message that arrives is broadcast
 * to the app's receiver (declared for ACTION) with "action" = GET_MSG_DATA and the "payload" bytes.
 */
public class PushManager {

    public static final String ACTION = "com.igexin.sdk.action.PUSH_MESSAGE";
    public static final int GET_MSG_DATA = 10001;

    private static final PushManager INSTANCE = new PushManager();

    private Context context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /** What the service does when a message for this device arrives; nothing before initialize. */
    public void deliver(byte[] payload) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("action", GET_MSG_DATA);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }
}

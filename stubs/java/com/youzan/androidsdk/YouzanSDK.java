// Stand-in for the Youzan shop SDK (no registry serves it): the app's shop session, kept in memory.
package com.youzan.androidsdk;

import android.content.Context;

public class YouzanSDK {

    private static YouzanToken sToken;

    private YouzanSDK() {
    }

    public static void sync(Context context, YouzanToken token) {
        sToken = token;
    }

    public static void userLogout(Context context) {
        sToken = null;
    }
}

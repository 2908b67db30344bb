// Stand-in for the Youzan shop SDK (no registry serves it): the shop page asks whether the user must log in.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean needLogin);
}

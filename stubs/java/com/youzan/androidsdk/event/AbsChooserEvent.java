// Stand-in for the Youzan shop SDK (no registry serves it): the shop page asks for a file to be picked.
package com.youzan.androidsdk.event;

import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent {
    public abstract void call(Context context, Intent intent, int requestCode);
}

// Stand-in for the Umeng social SDK's Weibo share callback screen (share service): Weibo is not on this device, so no answer comes to hand on; the screen closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

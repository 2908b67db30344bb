// Stand-in for the Umeng social SDK's WeChat callback screen (sign-in/share service): WeChat is not on this device, so no answer comes to hand on; the screen closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

// Stand-in for the Umeng share/social sign-in SDK (outside service): no platform app is installed and no one is signed in (unless a test signs one in).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, String> SIGNED_IN = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Called by tests only: the platform's app is on the device and signs in the user uid (null
     * signs out again).
     */
    public static void signIn(SHARE_MEDIA platform, String uid) {
        if (uid == null) {
            SIGNED_IN.remove(platform);
        } else {
            SIGNED_IN.put(platform, uid);
        }
    }

    /**
     * No platform app (WeChat, QQ, Weibo) is installed on this device, unless a test signed one in.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return SIGNED_IN.containsKey(platform);
    }

    /**
     * Nothing is stored for any platform, so removing the authorisation always succeeds.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, UMAuthListener.ACTION_DELETE, Collections.<String, String>emptyMap());
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    private static void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        listener.onStart(platform);
        if (SIGNED_IN.containsKey(platform)) {
            listener.onComplete(platform, action, Collections.singletonMap("uid", SIGNED_IN.get(platform)));
        } else {
            listener.onError(platform, action, notSignedIn(platform));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private static Throwable notSignedIn(SHARE_MEDIA platform) {
        return new IllegalStateException(platform + " sign-in is not available on this device");
    }
}

// Stand-in for the Youzan shop SDK's X5 browser (no registry serves it): a web view that loads the shop's pages.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsStateEvent;

/**
 * Each page, once loaded, tells the state event and asks the auth event whether the user must log
 * in: so it does until a session is synced, after which the page loads again as that user.
 */
public class YouzanBrowser extends WebView {

    private AbsAuthEvent mAuthEvent;
    private AbsStateEvent mStateEvent;
    private YouzanToken mToken;

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void subscribe(AbsAuthEvent event) {
        mAuthEvent = event;
    }

    public void subscribe(AbsChooserEvent event) {
    }

    public void subscribe(AbsStateEvent event) {
        mStateEvent = event;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mStateEvent != null) {
                mStateEvent.call(getContext());
            }
            if (mAuthEvent != null) {
                mAuthEvent.call(getContext(), mToken == null);
            }
        });
    }

    public void sync(YouzanToken token) {
        mToken = token;
        reload();
    }

    /** Goes back a page; false when there is none. */
    public boolean pageGoBack() {
        if (!canGoBack()) {
            return false;
        }
        goBack();
        return true;
    }

    /** Hands a picked file back to the page that asked for it; the stand-in's pages ask for none. */
    public void receiveFile(int requestCode, Intent data) {
    }
}

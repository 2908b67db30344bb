// Stand-in for the Tencent X5 web view (the X5 core is native and no registry serves it): the system WebChromeClient, whose title callback names the X5 view.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {

    @Override
    public final void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle((WebView) view, title);
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}

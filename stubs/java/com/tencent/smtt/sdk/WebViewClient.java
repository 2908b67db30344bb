// Stand-in for the Tencent X5 web view (the X5 core is native and no registry serves it): the system WebViewClient.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}

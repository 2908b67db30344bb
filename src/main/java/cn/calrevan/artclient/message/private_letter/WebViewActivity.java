/*
 * Shows the page at the url extra in a WebView with JavaScript, DOM storage, app cache and pinch
 * zoom enabled, and fits wide pages to the screen. Links tapped in the page load in the same
 * WebView, the progress bar hides once a page finishes, and the back key steps through page
 * history before leaving the screen. A missing url ends the screen with a toast.
 */
package cn.calrevan.artclient.message.private_letter;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.utils.UIUtils;

public class WebViewActivity extends Activity {


    private WebView wv_content;
    private ProgressBar progress_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        wv_content = (WebView) findViewById(R.id.webView);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);


        String url = getIntent().getStringExtra("url");
        if (url == null) {
            UIUtils.showToast(this, "无法显示网页");
            this.finish();
        } else {
            wv_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            wv_content.getSettings().setJavaScriptEnabled(true);

            // With built-in zoom on and display controls off, pinch gestures zoom but no zoom
            // buttons appear.
            wv_content.getSettings().setDisplayZoomControls(false); //隐藏webview缩放按钮
            wv_content.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
            wv_content.getSettings().setSupportZoom(true); // 设置出现缩放工具

            // Wide viewport together with overview mode scales a page laid out for desktop width
            // to fit the screen on first load.
            wv_content.getSettings().setUseWideViewPort(true);
            wv_content.getSettings().setLoadWithOverviewMode(true);//设置自适应方案变为这样

//            只要是有缓存
            wv_content.getSettings().setAppCacheEnabled(true);
            wv_content.getSettings().setDomStorageEnabled(true);



            wv_content = (WebView) findViewById(R.id.webView);

            wv_content.loadUrl(url);

            wv_content.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the url here and returning true keeps navigation inside this WebView
                    // instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progress_bar.setVisibility(View.GONE);
                }

            });
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops WebView history only while there is some; otherwise the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
            wv_content.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

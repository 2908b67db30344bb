/*
 * Opens the URL given in the "url" extra in a WebView and shows a loading label until the main
 * page finishes. The WebViewClient keeps a loadFailed flag per navigation. onPageStarted clears
 * it, main-frame errors in onReceivedError set it, and onPageFinished reads it to show either the
 * label or the web content. Back first walks the WebView history, and the left image closes the
 * activity.
 */
package cn.calrevan.artclient.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.utils.Logs;

public class BannerDetailActivity extends Activity implements View.OnClickListener {
    private WebView wv_content;
    private View left_image;
    private TextView tv_loading;
    /**
     * True only after a main-frame error since the last onPageStarted.
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        wv_content = (WebView) findViewById(R.id.wv_content);
        left_image = findViewById(R.id.left_image);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        // The left image acts as a close button; see onClick.
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        String url = getIntent().getStringExtra("url");
        wv_content.loadUrl(url);
        // JavaScript is enabled right after the load is requested, in the same call on the main
        // thread.
        wv_content.getSettings().setJavaScriptEnabled(true);
        initView();
    }

    private void initView() {
        // The client switches from the loading label to the web content once a page finishes without error.
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(),"onPageFinished");
                super.onPageFinished(view, url);
                if (loadFailed) {
                    tv_loading.setVisibility(View.VISIBLE);
                    wv_content.setVisibility(View.GONE);
                    return;
                }
                tv_loading.setVisibility(View.GONE);
                wv_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing the flag at each start keeps an earlier failed page from hiding a later
                // page that loads.
                loadFailed = false;
                Logs.d(WebView.class.getSimpleName(),"onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for images, scripts and other subresources leave the page counted as
                // loaded.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
                // The label text changes on any error but is visible only when the main frame
                // failed.
                tv_loading.setText("加载失败");
            }

            // Returning false lets the WebView follow redirects and links clicked inside the page,
            // so they are added to its history.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(),"shouldOverrideUrlLoading");
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(),"onLoadResource:" + url);
                super.onLoadResource(view, url);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through pages visited inside the WebView first. With no history left it falls
        // through to the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {  //表示按返回键时的操作
            wv_content.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
                finish();
                break;
        }
    }
}

/*
 * Shows one web page in a WebView, taking its address from the "url" extra, with JavaScript on. A
 * loading text covers the view until a page finishes. The back key steps back through the page
 * history before it leaves the screen, and the left image closes the screen at once.
 */
package cn.calrevan.artclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A web page (extra "url"), such as a product's shop or pay page; its links open in place.
 */
public class WebDetailActivity extends Activity implements View.OnClickListener {

    private WebView wv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        wv_content = (WebView) findViewById(R.id.wv_content);
        final TextView tv_loading = (TextView) findViewById(R.id.tv_loading);
        findViewById(R.id.left_image).setOnClickListener(this);
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs for every page loaded, so the first call swaps the loading
                // text for the page and later calls change nothing.
                tv_loading.setVisibility(View.GONE);
                wv_content.setVisibility(View.VISIBLE);
            }
        });
        wv_content.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is one; only on the first page does the key
        // reach the default handling, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {
            wv_content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only left_image has this listener, so any click closes the screen.
        finish();
    }
}

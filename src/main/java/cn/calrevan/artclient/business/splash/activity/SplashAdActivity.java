/*
 * Shows a splash advertisement page in a full-screen WebView and decides where to go when the user
 * leaves it. The ARouter route carries the ad URL, the content type and ids, and a next-page code,
 * all injected in setupLayoutView before the URL loads. The back key first steps back through
 * WebView history in onKeyDown. Once there is no history left, onBackPressed, or a tap on the back
 * icon, runs onBackEvent. onBackEvent closes this screen and may open the main page or a detail
 * page. onDestroy clears and destroys the WebView.
 */
package cn.calrevan.artclient.business.splash.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import qiu.niorgai.StatusBarCompat;

@Route(path = "/moduleApp/SplashAd/Activity")
public class SplashAdActivity extends EkuBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.splashAdWebView)
    WebView mWebView;
    /**
     * Null when the extra is absent, in which case loadUrl does nothing and the page stays blank.
     */
    @Autowired(name = "splash_ad_url")
    String splashURL;
    /**
     * The empty-string default is replaced by null if the extra is missing after injection;
     * onBackEvent treats both as empty.
     */
    @Autowired(name = "splash_ad_share_type")
    String mShareType = "";
    @Autowired(name = "splash_ad_id")
    String id;
    @Autowired(name = "splash_ad_userid")
    String userId;
    /**
     * Only 17 (main page) and 18 (shared content) cause navigation in onBackEvent; any other value
     * just closes the screen.
     */
    @Autowired(name = "splash_ad_next_page_type")
    int jumpToNextPageType;

    /**
     * Only shouldOverrideUrlLoading changes behaviour; the two page callbacks just delegate to the
     * base client.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //在这里我们可以判断将要加载的链接，并根据自己的需求完成最终的效果
            if (url.equals("http://www.google.com/")) {
                Toast toast = Toast.makeText(SplashAdActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG);
                toast.show();
                return true;//返回true，WebView自己不处理该url；返回false，WebView自己来处理url
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    public void beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarUtil.StatusBarLightMode(this, true);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_splash_ad;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        // Must run before loadUrl, because splashURL and the navigation fields are only filled by
        // this injection.
        ARouter.getInstance().inject(this);
        ivBack.setVisibility(View.VISIBLE);
        RxUtil.RxClick(ivBack, this).subscribe(c -> onBackEvent());
        initWebView();
        loadUrl(splashURL);
    }

    private void loadUrl(String url) {
        // A null URL skips both the load and the client setup.
        if (url == null) return;
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(webViewClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setPluginState(WebSettings.PluginState.ON);//支持播放插件
        settings.setDomStorageEnabled(true);//设置适应Html5 //重点是这个设置
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network, so an updated ad is never served from a stale
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDefaultFontSize(40);
        settings.setBuiltInZoomControls(true);
    }

    /**
     * Calls finish first so this screen is removed whatever follows. Case 18 needs a non-empty
     * share type, id and userId, and otherwise falls back to the main page. For example, type 18
     * with share type "photo", id "5" and userId "9" opens DetailActivity as an artwork with
     * bundle ID 5 and userId 9. Integer.valueOf throws NumberFormatException if id or userId is
     * not numeric.
     */
    private void onBackEvent() {
        finish();
        if (jumpToNextPageType == 17) {
            toMainPage();
        } else if (jumpToNextPageType == 18) {
            if (!TextUtils.isEmpty(mShareType)) {
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(userId)) {
                    // A "video" share uses only id, although userId must still be non-empty to
                    // reach this branch.
                    if (mShareType.equals("video")) {
                        //视频
                        ARouter.getInstance().build("/moduleApp/videoDetailInfo/activity")
                                .withInt("id", Integer.valueOf(id))
                                .navigation();
                    } else if (mShareType.equals("photo")) {
                        //作品
                        Intent intent = new Intent(this, DetailActivity.class);
                        intent.putExtra("title", "作品详情");
                        intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK); //获取作品，
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", Integer.valueOf(id));
                        bundle.putInt("userId", Integer.valueOf(userId));
                        intent.putExtra("bundle1", bundle);
                        startActivity(intent);
                    } else if (mShareType.equals("article")) {
                        //文章
                        Intent intent2 = new Intent(this, DetailActivity.class);
                        intent2.putExtra("title", "文章详情");
                        intent2.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", Integer.valueOf(id));
                        bundle.putInt("userId", Integer.valueOf(userId));
                        intent2.putExtra("bundle1", bundle);
                        startActivity(intent2);
                    } else if (mShareType.equals("onlineCourse") || mShareType.equals("videoCourse")) {
                        //在线课程、 视频课程
                        RouterUtil.toCourseDetailActivity(Integer.valueOf(id), Integer.valueOf(userId));
                    } else {
                        // An unrecognised share type falls back to the main page rather than doing
                        // nothing.
                        toMainPage();
                    }
                } else {
                    toMainPage();
                }
            } else {
                toMainPage();
            }
        }
    }


    private void toMainPage() {
        ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
    }

    /**
     * onKeyDown consumes back presses while the WebView has history, so this runs only on the last
     * back press. The same routing as the on-screen back icon then follows.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy the field is set to null, so later WebView access must check it.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //使webView支持回退功能，否则会直接调到Activity
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

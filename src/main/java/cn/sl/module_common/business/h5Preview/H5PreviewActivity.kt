/*
 * Shows a web page in a WebView inside an activity opened through an ARouter route.
 * setupLayoutView injects the routed "url" and "title" extras and shows the title only when it is
 * non-empty. It then configures the WebView, loads the URL and installs a client that keeps link
 * clicks inside the view and blocks one address. The hardware back key steps through the WebView's
 * history before leaving the activity, and the WebView is destroyed along with the activity.
 */
package cn.sl.module_common.business.h5Preview

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_common.R
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleCommon/h5Preview/Activity")
class H5PreviewActivity : EkuBaseActivity() {

    /**
     * Filled by ARouter from the "url" extra; if the extra is absent it stays null and no page is
     * ever loaded.
     */
    @Autowired(name = "url")
    @JvmField
    var mJumpToURL: String? = null

    @Autowired(name = "title")
    @JvmField
    var titleStr: String = ""

    private val titleTV by lazy { findViewById<View>(R.id.tv_title) as TextView }
    private val backView by lazy { findViewById<View>(R.id.iv_back) as View }
    private val mWebView: WebView by lazy { findViewById<View>(R.id.contentWebView) as WebView }


    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun layoutId(): Int {
        return R.layout.activity_h5_preview
    }

    @SuppressLint("CheckResult")
    override fun setupLayoutView(savedInstanceState: Bundle?) {

        // Must run before titleStr or mJumpToURL are read; otherwise both keep their defaults.
        ARouter.getInstance().inject(this)

        backView.visibility = View.VISIBLE

        //设置部分
        if (!TextUtils.isEmpty(titleStr)){
            titleTV.visibility = View.VISIBLE
            titleTV.text = titleStr
        }

        backView.click {
            finish()
        }

        //init WebView
        initWebView()

        //加载网页链接
        loadUrl(mJumpToURL)
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSetting = mWebView.settings
        webSetting.javaScriptEnabled = true
        webSetting.pluginState = WebSettings.PluginState.ON
        webSetting.domStorageEnabled = true
        webSetting.databaseEnabled = true
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.displayZoomControls = false
        webSetting.setSupportZoom(false)
        webSetting.defaultFontSize = 40
        webSetting.builtInZoomControls = true

    }

    private fun loadUrl(url: String?) {
        // With a null URL the client below is never attached, so the view stays blank.
        if(url == null){
            return
        }
        mWebView.loadUrl(url)
        //此目的，防止跳转系统自带的浏览器
        mWebView.webViewClient = webViewClient
    }

    private val webViewClient = object : WebViewClient() {

        //重写此方法表明点击网页里面的链接还是在当前的 webView 里跳转，不跳到浏览器那边
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // This is an exact string match, so an https form or a form without the trailing slash
            // is not caught; returning true cancels that load.
            if (url == "http://www.google.com/") {
                Toast.makeText(this@H5PreviewActivity, "国内不能访问google,拦截该url", Toast.LENGTH_SHORT).show()
                return true//表示我已经处理过了
            }

            // The default returns false, which lets the WebView load the link itself rather than
            // handing it to a browser app.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    // =========================
    //  页面生命周期
    // =========================

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the disk cache files before destroy releases the view.
        mWebView.clearCache(true)
        mWebView.destroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    // 设置回退
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The key is consumed only while there is page history; on the first page it falls through
        // and the activity closes.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack() //goBack()表示返回webView中的上一个页面
            return true
        }
        return super.onKeyDown(keyCode, event)

    }
}

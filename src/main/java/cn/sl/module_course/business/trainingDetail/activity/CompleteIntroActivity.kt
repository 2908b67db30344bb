/*
 * Shows a course's full introduction: the title and an HTML fragment arrive as the intent extras
 * "title" and "intro". The title fills the header, and the fragment is wrapped in a minimal page
 * and rendered in a WebView.
 */
package cn.sl.module_course.business.trainingDetail.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_course.R
import org.jetbrains.anko.find
import qiu.niorgai.StatusBarCompat

class CompleteIntroActivity : EkuBaseActivity() {
    override fun layoutId() = R.layout.activity_complete_intro

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupLayoutView(savedInstanceState: Bundle?) {
        val tvTitle = find<TextView>(R.id.tv_title)
        tvTitle.visibility = View.VISIBLE
        // getStringExtra gives null when the extra is absent, which leaves the title blank.
        tvTitle.text = intent.getStringExtra("title")

        find<View>(R.id.iv_back).visibility = View.VISIBLE
        find<View>(R.id.iv_back).click { finish() }

        // This may be null; the isEmpty check below treats null like an empty string, and in that
        // case nothing is loaded.
        val intro = intent.getStringExtra("intro")
        val webView = find<WebView>(R.id.id_web_view)
        val settings = webView.settings
        //设置WebView属性，能够执行Javascript脚本
        settings.javaScriptEnabled = true
        settings.pluginState = WebSettings.PluginState.ON

        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.useWideViewPort = true //将图片调整到适合webView的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        settings.cacheMode = WebSettings.LOAD_NO_CACHE   // 不使用缓存，只从网络获取数据

        settings.setDisplayZoomControls(false)
        settings.setSupportZoom(false)
        // This size applies only to text whose HTML sets no size of its own.
        settings.defaultFontSize = 40
        settings.builtInZoomControls = true
        if (!TextUtils.isEmpty(intro)) {
            // The wrapper caps every img at the view width; for example, "<p>Hi</p>" becomes
            // "<html><head><style>…</style></head><body><p>Hi</p></body></html>".
            val html = "<html><head><style>img{max-width:100%;}</style>" + "</head><body>" + intro + "</body></html>"
            // A transparent background lets the layout's own background show behind the page.
            webView.setBackgroundColor(Color.TRANSPARENT)  //去掉当前Webview的白色背景
            //支持中文转码
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }
    }
}

/*
 * Shows an intro page for a separate practice app and launches that app on request. Setup fetches
 * download info for the manifest's UMENG_CHANNEL value and keeps its URL. It then fetches the
 * intro and renders its title and images, with the images shown as generated HTML in a WebView.
 * Start launches the installed app by package name and closes this screen; if the app is absent, a
 * dialog opens the saved download URL in the browser. onDestroy disposes the held request.
 */
package cn.sl.module_common.business.goToArtreePractice

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.http.NewHttpResult
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_component.ArtreeAppDownloadInfo
import cn.sl.lib_component.ArtreeAppIntroBean
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.lib_resource.dialog.SpotDialog
import cn.sl.module_common.R

import com.alibaba.android.arouter.facade.annotation.Route

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import qiu.niorgai.StatusBarCompat

/**
 * 跳转提树训练页面
 * route：/moduleCommon/GotoArtreePractice/Activity
 */
@Route(path = "/moduleCommon/GotoArtreePractice/Activity")
class GoToArtreePracticeActivity : EkuBaseActivity() {

    /**
     * Each view is found on first access, which needs the content view to be set by then.
     */
    private val titleTV by lazy { findViewById<TextView>(R.id.tv_title) }
    private val backView by lazy { findViewById<View>(R.id.iv_back) }
    private val startAppView by lazy { findViewById<View>(R.id.id_start_app) }
    private val webView by lazy { findViewById<WebView>(R.id.id_web_view) }

    /**
     * Set only by the download-info response; it stays null if that reply has no data.
     */
    private var downloadUrl: String? = null

    private var appInfoDisposable: Disposable? = null

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    override fun layoutId(): Int {
        return R.layout.activity_go_to_artree_practice
    }

    /**
     * Wires the back and start buttons, configures the WebView, then starts the request that fills
     * the title and images.
     */
    override fun setupLayoutView(savedInstanceState: Bundle?) {

        backView.visibility = View.VISIBLE
        titleTV.visibility = View.VISIBLE
        titleTV.text = "提树训练"

        backView.click { finish() }

        startAppView.click { startArtreeApp() }


        initWebView()

        requestAppInfo()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings = webView.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.pluginState = WebSettings.PluginState.ON
        webSettings?.domStorageEnabled = true
        webSettings?.databaseEnabled = true
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        // Every page load bypasses the cache, so the intro images are fetched again each time.
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings?.displayZoomControls = false
        webSettings?.setSupportZoom(false)
        webSettings?.builtInZoomControls = true

    }

    @SuppressLint("CheckResult")
    private fun requestAppInfo() {
        // The progress dialog is dismissed in both the success and the error consumer below.
        SpotDialog.showProgressDialog(this)

        val observable: Observable<ArtreeAppDownloadInfo> =
            HttpRequest.createApiService()
                .artreeAppDownloadInfo(readUMengChannelValueFromMeta())

        // The chain fetches download info first, runs the intro request on the io scheduler, and
        // delivers the intro result on the main thread; an error in either request goes to the
        // error consumer.
        appInfoDisposable = observable.applySchedulers()
            .doOnNext(object : Consumer<ArtreeAppDownloadInfo> {
                override fun accept(downloadInfo: ArtreeAppDownloadInfo) {
                    // A reply without data leaves downloadUrl unchanged but still leads on to the
                    // intro request.
                    if (downloadInfo.data != null) {
                        downloadUrl = downloadInfo.data?.url
                    }
                }
            })
            .observeOn(Schedulers.io())
            .flatMap(object : Function<ArtreeAppDownloadInfo, Observable<NewHttpResult<ArtreeAppIntroBean>>> {
                // The download info is not used here; its arrival only triggers the intro request.
                override fun apply(t: ArtreeAppDownloadInfo): Observable<NewHttpResult<ArtreeAppIntroBean>> {
                    return HttpRequest.createApiService()
                        .artreeAppIntro()
                }

            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<NewHttpResult<ArtreeAppIntroBean>> {
                override fun accept(t: NewHttpResult<ArtreeAppIntroBean>?) {
                    SpotDialog.dismissProgress()

                    // The title and images are shown only when the reply succeeded and carries
                    // data; otherwise its message is toasted, and that message is null when the
                    // reply itself is null.
                    if (t?.isSuccess == true && t.isHaveResponseData == true) {
                        titleTV.text = t.responseData!!.title
                        showImageContent(t.responseData.introImages)
                    } else {
                        UIUtil.showToast(this@GoToArtreePracticeActivity, t?.msg)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    SpotDialog.dismissProgress()
                    UIUtil.showToast(this@GoToArtreePracticeActivity, t.message)
                }
            })

    }

    /**
     * Disposing stops the chain, so no callback touches the views after the activity is destroyed.
     */
    override fun onDestroy() {
        appInfoDisposable?.dispose()
        super.onDestroy()
    }

    private fun showImageContent(imageList: List<String>?) {
        // A null or empty list leaves the WebView untouched; isNullOrEmpty also lets the loop
        // below treat the list as non-null.
        if (imageList.isNullOrEmpty()) return

        webView.setBackgroundColor(Color.TRANSPARENT)

        val sb = StringBuilder()
        sb.append("<html><head><style>img{width:100%}</style></head><body>")
        for (image in imageList) {
            // Escaping keeps a URL inside the src attribute. For example, a"b becomes a&quot;b.
            sb.append("<img src=\"${TextUtils.htmlEncode(image)}\"/>")
        }
        sb.append("</body></html>")

        webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null)
    }

    private fun startArtreeApp() {

        // getLaunchIntentForPackage returns null when no launchable app with that package is
        // installed, which selects the dialog path.
        val intent = packageManager.getLaunchIntentForPackage("com.artreego.yikutishu")
        if (intent == null) {
            showNotInstallAppDialog()
        } else {
            startActivity(intent)
            finish()
        }
    }

    private fun showNotInstallAppDialog() {
        val commonDialogFragment = CommonDialogFragment.newInstance("无法打开", "无法打开，您未安装提树app\n现在前往下载提树", "取消", "前往下载")
        commonDialogFragment.setOnDialogClickConfirmListener(object : CommonDialogFragment.OnDialogClickConfirmListener {
            override fun onClickConfirm() {
                LogUtils.log("开始下载")

                // Confirming does nothing when no URL has been supplied, for example when the
                // download request failed or is still running.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    RouterUtil.toSystemWebBrowser(this@GoToArtreePracticeActivity, downloadUrl!!)
                }
            }

        })
        commonDialogFragment.show(supportFragmentManager, "tipDialog")
    }

    // 通过提取出该app在Umeng中的meta-data value域设值
    private fun readUMengChannelValueFromMeta(): String {
        // A lookup failure is printed and leaves ai null, which maps to the fixed name unknown
        // channel.
        var ai: ApplicationInfo? = null
        try {
            ai = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        // When application info is present, a missing UMENG_CHANNEL entry ends in a
        // NullPointerException rather than a fallback; a present value is turned into text with
        // toString.
        return if (ai == null) "unknown channel" else ai.metaData["UMENG_CHANNEL"]
                ?.toString() ?: throw NullPointerException()
    }

}

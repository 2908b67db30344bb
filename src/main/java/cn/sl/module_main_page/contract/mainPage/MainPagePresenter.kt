/*
 * Drives the main page's view through app-update checks, the floating promo icon, claiming a
 * newbie gift or coupon, and the red dots on two tabs. Every feature reaches the view through
 * mvpView with a non-null assertion, so calls assume a view is attached. Network results are
 * observed on the main thread and tied to the view's lifecycle owner. An update check runs from
 * checkAppVersion through a version comparison and dialog to either an in-app APK download,
 * installed only when its signature matches, or a browser hand-off. floatIconInfo loads and sizes
 * the icon, stores its data in mCacheFloatInfoBean and binds a click that routes by jumpValueType;
 * one route calls getCoupon.
 */
package cn.sl.module_main_page.contract.mainPage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import cn.sl.lib_base.base.BaseApplication
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.checkUpdate.AppVersionUpdateManager
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.http.HttpRequestHelper
import cn.sl.lib_base.http.NewHttpResult
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.AppInfoUtil
import cn.sl.lib_base.utils.DeviceUtils
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.StringUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_component.CheckAppUpdateVersionBean
import cn.sl.lib_component.CouponNoticeBean
import cn.sl.lib_component.FloatIconInfoBean
import cn.sl.lib_resource.dialog.DialogHelper
import cn.sl.lib_resource.dialog.SpotDialog
import cn.sl.lib_resource.imageView.CustomFloatingView
import cn.sl.module_main_page.fragment.other.GetCouponSuccessDialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bigkoo.pickerview.view.WheelTime
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Date
import kotlin.system.exitProcess

class MainPagePresenter : EkBasePresenter<MainPageView>() {

    private val TAG = "MainPagePresenter"

    /**
     * Set only after the icon image has loaded and been shown, so it stays null when the request
     * fails, the campaign has ended or Glide returns no drawable.
     */
    private var mCacheFloatInfoBean: FloatIconInfoBean? = null

    /**
     * Reports the icon as VISIBLE only once floatIconInfo has cached data, and GONE before that.
     */
    fun isShowFloatIconView(): Int {
        return if (mCacheFloatInfoBean == null) View.GONE else View.VISIBLE
    }

    /**
     * Clears the application's tracked activities first, then ends the process with status 0.
     * Nothing after exitProcess runs.
     */
    private fun exitApp() {
        BaseApplication.getApplicationInstance().clearActivity()
        exitProcess(0)
    }

    /**
     * Confirming the exit dialog quits the app; cancelling leaves everything as it was.
     */
    fun onClickBackButton() {
        DialogHelper.showExitAppDialog(mvpView!!.getViewContext(), object : DialogHelper.OnClickListener {
            override fun onClickConfirm() {
                exitApp()
            }

            override fun onClickCancel() {

            }
        })
    }

    /**
     * 检查新版本/强制更新
     */
    fun checkAppVersion(channelString: String) {
        // A null bean from the manager means there is nothing to show, so no dialog appears.
        AppVersionUpdateManager.impl.checkAppVersion(channelString, object : AppVersionUpdateManager.CheckAppVersionUpdateCallback {
            override fun onCheckAppVersionUpdateSuccess(bean: CheckAppUpdateVersionBean?) {
                if (bean == null) {
                    return
                }
                showAppUpdateDialog(bean, channelString)
            }
        })
    }

    private fun showAppUpdateDialog(bean: CheckAppUpdateVersionBean, channelString: String) {
        val version = bean.version
        //当前版本号
        val appVersionCode = AppInfoUtil.getVersionCode(mvpView!!.getViewContext())

        // Offers an update only when the server's version is strictly newer. For example, server
        // 12 against installed 12 returns here with no dialog.
        if (version <= appVersionCode) return

        val url = bean.url
        // A blank download URL also suppresses the dialog, even for a newer version.
        if (!StringUtil.isNotBlank(url)) return

        // An inneed value of 1 makes the update mandatory. Any other value, including 0, lets the
        // user dismiss the dialog.
        val isForceUpdate = (bean.inneed == 1)
        val appUpdateContent = bean.content
        val appVersionName = bean.version_name
        DialogHelper.showAppUpdateDialog(mvpView!!.getViewContext(), "V$appVersionName", appUpdateContent, isForceUpdate, object : DialogHelper.OnClickListener {
            override fun onClickConfirm() {
                // These three channel names download and install the APK inside the app. Every
                // other channel opens the URL with a VIEW intent, which requires the view to be an
                // Activity.
                when (channelString) {
                    "ek", "ziyou", "ziyou1" -> {
                        toDownloadAppApk(url)
                    }
                    else -> {
                        LogUtils.log(TAG, "其他渠道跳转网页")
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW";
                        val content_url = Uri.parse(url);
                        intent.setData(content_url);
                        (mvpView!! as Activity).startActivity(intent)
                    }

                }
            }

            override fun onClickCancel() {
                // On a forced update, declining the dialog ends the process, so an outdated build
                // cannot keep running.
                if (isForceUpdate) {
                    exitApp()
                }
            }
        })
    }

    /**
     * 下载App更新包 -> 异步下载
     */
    private fun toDownloadAppApk(url: String) {
        // The download goes into an EkuVideo folder under the external storage root, and the final
        // file name is left to the download library.
        val originFile = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "EkuVideo")
        // Progress callbacks come at most every 30 ms. Disabling pass-if-completed makes a second
        // request download again instead of reusing an earlier finished file.
        val task = DownloadTask.Builder(url, originFile)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build()
        task.enqueue(object : DownloadListener1() {
            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                LogUtils.log(TAG, "App更新包下载->开始")
            }

            // taskEnd fires whatever the end cause is, so the existence check and signature check
            // below decide whether anything gets installed.
            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                LogUtils.log(TAG, "App更新包下载->完成")
                val apkFile = task.file ?: return
                LogUtils.log(TAG, "apk路径:" + apkFile.absolutePath)
                if (apkFile.exists()) {
                    // Installs the file only when its package name and signing certificates match
                    // the running app; otherwise the file is deleted.
                    if (isSignedLikeThisApp(mvpView!!.getViewContext(), apkFile)) {
                        AppInfoUtil.installApk(mvpView!!.getViewContext(), apkFile)
                    } else {
                        LogUtils.log(TAG, "App更新包签名不一致,不安装")
                        apkFile.delete()
                    }
                }
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                LogUtils.log(TAG, "App更新包下载->现在中:" + currentOffset + "/" + totalLength)
            }

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
                LogUtils.log(TAG, "App更新包下载->连接")
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                LogUtils.log(TAG, "App更新包下载->重试")
            }

        })
    }

    /**
     * The GET_SIGNATURES flag and the signatures field are deprecated APIs, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(context: Context, apkFile: File): Boolean {
        return try {
            val pm = context.packageManager
            val archiveInfo = pm.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
            if (archiveInfo.packageName != context.packageName) return false
            val installedInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val archiveSigs = archiveInfo.signatures ?: return false
            val installedSigs = installedInfo.signatures ?: return false
            // The comparison uses sets, so signature order and duplicates do not matter. An empty
            // archive list is rejected even if the installed list were also empty.
            archiveSigs.isNotEmpty() && archiveSigs.toSet() == installedSigs.toSet()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 浮动图标信息
     */
    @SuppressLint("CheckResult")
    fun floatIconInfo(floatIconView: CustomFloatingView) {
        // Errors from this request are swallowed by the empty error consumer, so the icon simply
        // stays hidden.
        val observable: Observable<NewHttpResult<FloatIconInfoBean>> = HttpRequestHelper.floatIconInfo()
        observable.asOnMain(mvpView!!.getLifecycleOwner())
                .subscribe(Consumer { httpResult: NewHttpResult<FloatIconInfoBean> ->
                    if (httpResult.isSuccess()) {
                        if (httpResult.isHaveResponseData) {
                            val responseData = httpResult.responseData
                            val nowDate = Date()
                            // The end time is parsed with the picker library's date format, so the
                            // server string has to match that pattern.
                            val endDate = WheelTime.dateFormat.parse(responseData.endTime)
                            LogUtils.log(TAG, "浮动Image服务器结束时间:" + endDate.time)
                            LogUtils.log(TAG, "浮动当前时间:" + nowDate.time)
                            // Once the current time is past the end time, the icon is never loaded
                            // and mCacheFloatInfoBean stays null.
                            if (nowDate.time > endDate.time) {
                                return@Consumer
                            }

                            Glide.with(mvpView!!.getViewContext())
                                    .load(responseData.phoneImageUrl)
                                    .centerCrop()
                                    .dontAnimate()
                                    .into(object : SimpleTarget<GlideDrawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        override fun onResourceReady(glideDrawable: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>?) {
                                            if (glideDrawable == null) {
                                                return
                                            }

                                            val iconWidth = glideDrawable.intrinsicWidth
                                            val iconHeight = glideDrawable.intrinsicHeight
                                            val screenW = DeviceUtils.getScreenWidth(mvpView!!.getViewContext())
                                            val screenH = DeviceUtils.getScreenHeight(mvpView!!.getViewContext())

                                            // Only screens larger than 720x1280 in both directions
                                            // enlarge the icon, by a factor of 1280/720. The
                                            // multiplication happens before the integer division,
                                            // so a 90 px icon becomes 160 px and a 100 px icon
                                            // becomes 177 px.
                                            if (screenW > 720 && screenH > 1280) {
                                                val geW = (iconWidth * 1280 / 720)
                                                val geH = (iconHeight * 1280 / 720)
                                                val iconLayoutParams = floatIconView.layoutParams
                                                iconLayoutParams.width = geW
                                                iconLayoutParams.height = geH
                                                floatIconView.layoutParams = iconLayoutParams
                                            }

                                            floatIconView.setImageDrawable(glideDrawable)
                                            floatIconView.visibility = View.VISIBLE
                                            // Cached only after the drawable is set and made
                                            // visible, which keeps isShowFloatIconView consistent
                                            // with what is on screen.
                                            mCacheFloatInfoBean = responseData

                                            floatIconView.setOnFloatClickListener(object : CustomFloatingView.OnFloatViewClickListener {
                                                override fun onClick(view: CustomFloatingView) {
                                                    // A blank jumpUrl makes the click do nothing. For
                                                    // types 2, 4, 5, 7 and 8, jumpUrl is parsed as an
                                                    // integer ID.
                                                    if (StringUtil.isNotBlank(responseData.jumpUrl)) {
                                                        when (responseData.jumpValueType) {
                                                            0 -> {
                                                                RouterUtil.toH5PreviewActivity(responseData.jumpUrl, "")
                                                            }
                                                            1 -> {
                                                                RouterUtil.toSystemWebBrowser(mvpView!!.getViewContext(), responseData.jumpUrl)
                                                            }
                                                            2 -> {
                                                                RouterUtil.toCourseDetailActivity(responseData.jumpUrl.toInt())
                                                            }
                                                            3 -> {
                                                                RouterUtil.toCheckMoreCourseActivity(responseData.jumpUrl)
                                                            }
                                                            4 -> {
                                                                RouterUtil.toCollegeDetailInfo(responseData.jumpUrl.toInt())
                                                            }
                                                            5 -> {
                                                                val catalogId = responseData.jumpUrl.toInt()
                                                                // Instead of navigating, this branch posts bus event
                                                                // 12288 carrying the parsed catalog ID, for
                                                                // whichever subscriber handles it.
                                                                val event = BusMessageEvent<Int>(12288)
                                                                event.messageData = catalogId
                                                                BusProvider.postEvent(event)
                                                            }
                                                            6 -> {
                                                                RouterUtil.toGoToArtreePracice()
                                                            }
                                                            7 -> {
                                                                // Types 7 and 8 send a logged-out user to login
                                                                // first. The user must click the icon again after
                                                                // logging in.
                                                                if (!MasterUser.isLogined()) {
                                                                    RouterUtil.toLoginActivity()
                                                                } else {
                                                                    ARouter.getInstance().build("/moduleDiscount/NewbieUserGift/Activity")
                                                                            .withInt("id", responseData.jumpUrl.toInt())
                                                                            .navigation()
                                                                }
                                                            }
                                                            8 -> {
                                                                if (!MasterUser.isLogined()) {
                                                                    RouterUtil.toLoginActivity()
                                                                } else {
                                                                    getCoupon(responseData.jumpUrl.toInt())
                                                                }
                                                            }
                                                            else -> {
                                                                //ignore other info
                                                            }
                                                        }
                                                    }
                                                }
                                            })
                                        }
                                    })
                        }
                    }
                }, Consumer { throwable: Throwable? -> })
    }


    /**
     * Shows a progress dialog and requests the gift with the current token and openId. The dialog
     * is dismissed on both the success path and the error path.
     */
    internal fun getCoupon(id: Int) {
        SpotDialog.showProgressDialog(mvpView!!.getViewContext())
        val observable: Observable<NewHttpResult<Any>> = HttpRequest.createApiService().getNewbieGift(id, MasterUser.userToken(), MasterUser.openId())
        observable.applySchedulers()
                .asOnMain(mvpView!!.getLifecycleOwner())
                .subscribe(Consumer { bean: NewHttpResult<Any> ->
            SpotDialog.dismissProgress()
            // Status 0 shows a success toast and dialog. Status 10000 opens the phone-binding page
            // with the same ID so the claim can continue there. Any other code shows the server's
            // message.
            when (bean.statusCode) {
                0 -> { //领取成功
                    UIUtil.showToast("领取成功")
                    showGetGiftDialog()
                }
                10000 -> { //绑定手机号码
                    ARouter.getInstance().build("/moduleAccount/AccountNewbieGiftBindPhoneActivity/Activity")
                            .withInt("id", id)
                            .navigation()
                }
                else -> {
                    UIUtil.showToast(bean.msg)
                }
            }
        }, Consumer { throwable: Throwable ->
            SpotDialog.dismissProgress()
            UIUtil.showToast(throwable.message)
        })
    }

    private fun showGetGiftDialog() {
        // Requires the view's context to be an AppCompatActivity, because the dialog fragment is
        // added through its support fragment manager.
        GetCouponSuccessDialogFragment.showDialog((mvpView!!.getViewContext() as AppCompatActivity)
                .supportFragmentManager)
    }

    /**
     * Both checks run independently. Each one returns early when no user is logged in, leaving its
     * dot's visibility unchanged.
     */
    fun checkRedDotShowState(studyTabRedDot: View, mineTabRedDot: View) {
        checkUserCourseIsUpdateInfo(studyTabRedDot)
        checkCouponInfo(mineTabRedDot)
    }

    /**
     * 检查我的学习中是否有更新数据
     */
    @SuppressLint("CheckResult")
    private fun checkUserCourseIsUpdateInfo(redDotView: View) {
        // A logged-in state with an empty token is treated the same as being logged out, so no
        // request is made.
        if (!MasterUser.isLogined() || TextUtils.isEmpty(MasterUser.userToken())) {
            return
        }

        val openId = MasterUser.openId()
        val token = MasterUser.userToken()

        val map = HashMap<String, Any>()
        map["openid"] = openId
        map["token"] = token

        val requestObservable = HttpRequest.createApiService().requestCheckCourseUpdateInfo(
                map
        ).applySchedulers()
        // Any success response shows the study-tab dot and posts simple event 12313. Any
        // non-success response hides the dot. Request errors are ignored.
        requestObservable.asOnMain(mvpView!!.getLifecycleOwner()).subscribe(Consumer<NewHttpResult<Any?>> { httpResult ->
            if (httpResult.isSuccess()) {
                Logger.t(TAG).e("我的学习有更新 -> 显示红点,发送通知, 让学习页刷新数据")
                redDotView.visibility = View.VISIBLE
                BusProvider.postSimpleEvent(12313)
            } else {
                Logger.t(TAG).e("我的学习有无更新 -> 不发送显示红点通知")
                redDotView.visibility = View.GONE
            }
        }, Consumer<Throwable> {

        })
    }

    /**
     * 检查我的Tab页优惠券是否有更新
     */
    @SuppressLint("CheckResult")
    private fun checkCouponInfo(redDotView: View) {
        if (!MasterUser.isLogined() || TextUtils.isEmpty(MasterUser.userToken())) {
            return
        }

        val openId = MasterUser.openId()
        val token = MasterUser.userToken()
        val requestObservable = HttpRequest.createApiService().checkCouponNotice(openId, token).applySchedulers()
        // The dot changes only when the response succeeds and carries data; then the notice flag
        // decides between showing it (and posting event 196625) and hiding it. Other responses and
        // errors leave the dot as it was.
        requestObservable.asOnMain(mvpView!!.getLifecycleOwner()).subscribe(Consumer<NewHttpResult<CouponNoticeBean>> { httpResult ->
            if (httpResult.isSuccess() && httpResult.isHaveResponseData) {
                if (httpResult.responseData.notice) {
                    Logger.t(TAG).e("Tab我的有更新 -> 显示红点,发送通知")
                    redDotView.visibility = View.VISIBLE
                    BusProvider.postSimpleEvent(196625)
                } else {
                    Logger.t(TAG).e("Tab我的无更新 -> 不显示红点")
                    redDotView.visibility = View.GONE
                }
            }
        }, Consumer<Throwable> {

        })
    }
}

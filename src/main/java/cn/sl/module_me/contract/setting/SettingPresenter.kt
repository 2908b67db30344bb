/*
 * Backs the settings screen with three actions that work on the attached view's context: clearing
 * the general cache, clearing offline video downloads, and toggling between logout and login. Each
 * action reads mvpView with !!, so a view must be attached, and the context is cast to Activity or
 * AppCompatActivity. The general cache clear runs inside an Observable. Video cache clearing and
 * logout run directly on the calling thread and then update the TextView that was passed in.
 */
package cn.sl.module_me.contract.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.daoManager.CacheVideoDBManager
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.fileDownload.FileDownloadManager
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.CacheUtil
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.lib_resource.dialog.DialogHelper
import cn.sl.lib_resource.dialog.SpotDialog
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

class SettingPresenter : EkBasePresenter<SettingView>() {


    fun clearCache(cacheSizeTV: TextView) {
        SpotDialog.showProgressDialog(mvpView!!.viewContext)
        // The Observable emits a single item and never calls onComplete, so the success callback
        // fires once after clearAllCache returns and applySchedulers decides which thread does the
        // clearing.
        Observable.create<Any> { emitter ->
            CacheUtil.clearAllCache(mvpView!!.viewContext)
            emitter.onNext(Any())
        }.applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("清除缓存成功")
                    // The size label is recomputed after clearing instead of being set to a fixed
                    // text, so it reflects whatever cache is left.
                    cacheSizeTV.text = CacheUtil.getTotalCacheSize(mvpView!!.viewContext)
                }, {
                    // On error, only the dialog is dismissed; no toast tells the user that the
                    // clear failed.
                    SpotDialog.dismissProgress()
                })
    }


    fun clickClearVideoCache(videoCacheTotalSizeTV: TextView) {
        val videoCacheSize = FileDownloadManager.totalCacheVideoSize()
        // The formatted size string is compared in both letter cases, so "0k" and "0K" both count
        // as an empty cache and no confirm dialog appears.
        if (videoCacheSize == "0k" || videoCacheSize == "0K") {
            UIUtil.showToast("没有任何缓存课程，无需清理")
            return
        }
        val dialogFragment = CommonDialogFragment.newInstance("确认清理?", "确认清理会清除所有已经离线缓存完毕\n和正在缓存的视频课程", "关闭", "确认清理")
        dialogFragment.setOnDialogClickConfirmListener {
            // The progress dialog is shown and dismissed on the same thread around the synchronous
            // clear.
            SpotDialog.showProgressDialog(mvpView!!.viewContext)
            doClearVideoCache(videoCacheTotalSizeTV)
            SpotDialog.dismissProgress()
        }
        dialogFragment.show((mvpView!!.viewContext as AppCompatActivity).supportFragmentManager, "clearVideoCacheDialog")
    }

    @SuppressLint("SetTextI18n")
    private fun doClearVideoCache(videoCacheTotalSizeTV: TextView) {
        val cacheVideoDBList = CacheVideoDBManager.cacheVideoList(MasterUser.userId())
        val urlList = mutableListOf<String>()
        // The !! throws if the manager returns null for this user's list, and an empty list simply
        // deletes nothing.
        cacheVideoDBList!!.forEach {
            urlList.add(it.videoUrl)
        }
        FileDownloadManager.delete(urlList, null)
        // Downloads are deleted by URL first, and only then are the user's cache records removed.
        CacheVideoDBManager.removeAllVideoCacheDB(MasterUser.userId())
        // The label is set to "0K" directly rather than being recomputed, which matches one of the
        // strings that clickClearVideoCache treats as empty.
        videoCacheTotalSizeTV.text = "0K"
    }


    fun clickLogoutOrLogin(exitLoginTV: TextView) {
        if (MasterUser.isLogined()) {
            DialogHelper.showLogoutDialog(mvpView!!.viewContext, object : DialogHelper.OnClickListener {
                override fun onClickConfirm() {
                    doLogout(exitLoginTV)
                }

                override fun onClickCancel() {
                }

            })
        } else {
            // When nobody is logged in, the same button opens the login screen instead.
            RouterUtil.toLoginActivity()
        }
    }

    private fun doLogout(exitLoginTV: TextView) {
        FileDownloadManager.pauseAll()
        MasterUser.loginOff()
        // WeChat and QQ authorization are revoked with a listener that ignores every callback, so
        // logout goes on without waiting for either result.
        UMShareAPI.get(mvpView!!.viewContext).deleteOauth(mvpView!!.viewContext as Activity, SHARE_MEDIA.WEIXIN, deleteAuthListener)
        UMShareAPI.get(mvpView!!.viewContext).deleteOauth(mvpView!!.viewContext as Activity, SHARE_MEDIA.QQ, deleteAuthListener)
        // Posts the simple event code 4097 on the bus after the local logout.
        BusProvider.postSimpleEvent(4097)
        exitLoginTV.text = "立即登录"

    }

    /**
     * Every callback is empty, so success, cancel or error from revoking authorization has no
     * effect.
     */
    private val deleteAuthListener = object : UMAuthListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
        }

        override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
        }

    }
}

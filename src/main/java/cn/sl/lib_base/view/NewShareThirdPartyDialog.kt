/*
 * Shows a bottom sheet of four share targets and a cancel button, then shares one local image to
 * the target the user picks. Builder collects string parameters into a map, and build() hands that
 * map to the constructor. show() creates the DialogPlus sheet and wires each option to dismiss it
 * and call doShareLogic with one platform. doShareLogic checks the map and whether the platform
 * app is installed, then sends the image through the Umeng ShareAction. The SDK callbacks switch
 * to the UI thread, and only a successful share reaches shareCallback.
 */
package cn.sl.lib_base.view

import android.app.Activity
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import cn.sl.lib_base.R
import cn.sl.lib_base.utils.UIUtil

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import java.io.File
import java.util.LinkedHashMap

//参数保存，外部构造者模式
class NewShareThirdPartyDialog(private val shareParams: Map<String, String>, val activity: Activity) {
    /**
     * This must be set before the share finishes. Only onResult calls it, and when it is null a
     * success shows only a toast.
     */
    var shareCallback: ShareCallback? = null

    //show 入口
    fun show() {
        // The dismiss and cancel listeners are null and the sheet is cancelable, so closing it
        // with back or outside touch simply ends with nothing shared.
        val dialog = DialogPlus.newDialog(activity)
                .setContentHolder(ViewHolder(R.layout.layout_share_dialog))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create()
        // Each option dismisses the sheet before starting the share, so the sheet is gone whether
        // the share succeeds, fails or the app is missing.
        dialog.findViewById(R.id.ll_share_wx)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        //微信
                        dialog.dismiss()
                        doShareLogic(SHARE_MEDIA.WEIXIN)
                    }
                })
        dialog.findViewById(R.id.ll_share_wb)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        //微博
                        dialog.dismiss()
                        doShareLogic(SHARE_MEDIA.SINA)
                    }
                })
        dialog.findViewById(R.id.ll_share_wx_pyq)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        //朋友圈
                        dialog.dismiss()
                        doShareLogic(SHARE_MEDIA.WEIXIN_CIRCLE)
                    }
                })
        dialog.findViewById(R.id.ll_share_qq)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        //QQ
                        dialog.dismiss()
                        doShareLogic(SHARE_MEDIA.QQ)
                    }
                })
        dialog.findViewById(R.id.tv_cancel)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                    }
                })
        dialog.show()
    }

    private fun doShareLogic(platform: SHARE_MEDIA) {
        // An empty map, such as one from a Builder with no add calls, makes the tap do nothing at
        // all, with no toast.
        if (shareParams.isEmpty()) {
            return
        }
        // A missing app shows a platform-specific toast and stops. Only the four platforms wired
        // in show() reach this method, and each of them has a message.
        if (!UMShareAPI.get(activity)
                        .isInstall(activity, platform)) {
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                UIUtil.showToast(activity, "未安装微信")
            } else if (platform == SHARE_MEDIA.SINA) {
                UIUtil.showToast(activity, "未安装微博")
            } else if (platform == SHARE_MEDIA.QQ) {
                UIUtil.showToast(activity, "未安装QQ")
            }
            return
        }
        // filePath is resolved against the external storage root, so "pics/a.png" becomes
        // <root>/pics/a.png. If filePath is absent, the null child makes the File constructor
        // throw NullPointerException.
        val path = Environment.getExternalStorageDirectory()
        val image = UMImage(activity, File(path,shareParams["filePath"])) //本地文件
        // The same file serves as both the shared image and its thumbnail.
        image.setThumb(UMImage(activity, File(path,shareParams["filePath"])))
        ShareAction(activity).setPlatform(platform)
                .withMedia(image)
                .setCallback(object : UMShareListener {
                    override fun onStart(platform: SHARE_MEDIA?) {
                    }

                    override fun onResult(platform: SHARE_MEDIA?) {
                        // Each callback posts its work with runOnUiThread, so the toasts and
                        // shareCallback run on the main thread whichever thread the SDK uses.
                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                UIUtil.showToast(activity, "分享成功")
                                if (shareCallback != null) {
                                    // Only success notifies the caller. Error and cancel only show
                                    // a toast.
                                    shareCallback!!.shareSuccess()
                                }
                            }
                        })
                    }

                    override fun onError(
                            platform: SHARE_MEDIA?, t: Throwable?) {
                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                UIUtil.showToast(activity, "分享失败")
                            }
                        })
                    }

                    override fun onCancel(platform: SHARE_MEDIA?) {
                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                UIUtil.showToast(activity, "取消分享")
                            }
                        })
                    }
                }).share()
    }

    //分享成功
    interface ShareCallback {
        fun shareSuccess()
    }

    //内部构造者
    class Builder(val context: Activity) {
        /**
         * LinkedHashMap keeps the order of insertion, and a repeated key overwrites the earlier
         * value. build() passes this same map instance, so params added after build() change what
         * an already-built dialog shares.
         */
        private val shareData: MutableMap<String, String> = LinkedHashMap()
        fun addShareParam(
                key: String,
                value: String): Builder {
            shareData[key] = value
            return this
        }
        //本地文件路径 必须
        fun addShareLocalFilePath(path: String): Builder {
            // This key is the one doShareLogic reads. Calling addShareParam("filePath", ...)
            // writes the same entry, and the last write wins.
            shareData["filePath"] = path
            return this
        }
        fun build(): NewShareThirdPartyDialog {
            return NewShareThirdPartyDialog(shareData, context)
        }
    }
}

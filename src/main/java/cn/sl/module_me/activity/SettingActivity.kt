/*
 * Settings screen that shows cache sizes, version, notification state and login state, and sends
 * each row's click to the presenter, another activity, a dialog or the system settings. Views are
 * looked up lazily on first access, so they work only after the layout from layoutId is set.
 * setupView fills the labels once and then binds the click handlers. The presenter gets the size
 * TextViews so it can update them itself. onResume rereads the non-wifi download flag and
 * notification state on every return, and event-bus codes keep the login button text in sync.
 */
package cn.sl.module_me.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.fileDownload.FileDownloadManager
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.AppInfoUtil
import cn.sl.lib_base.utils.CacheUtil
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.lib_resource.dialog.DialogHelper
import cn.sl.module_me.R
import cn.sl.module_me.contract.setting.SettingPresenter
import cn.sl.module_me.contract.setting.SettingView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import qiu.niorgai.StatusBarCompat

/**
 * 设置页面
 */
@Route(path = "/moduleMe/Setting/activity")
class SettingActivity : EkBaseMvpActivity<SettingView, SettingPresenter>(), SettingView {

    /**
     * Each view is found and cast on first access, so a missing id or wrong view type throws only
     * when the field is first used.
     */
    private val titleTV by lazy { findViewById<View>(R.id.tv_title) as TextView }

    private val titleIconIV by lazy { findViewById<View>(R.id.iv_title_icon) as ImageView }

    private val backView by lazy { findViewById<View>(R.id.left_image) as View }

    /**
     * Bound to the watch-in-wifi preference; the non-wifi download preference uses
     * wifiDownloadSwitchView instead.
     */
    private val wifiSwitchView by lazy { findViewById<View>(R.id.wifiSwitchView) as Switch }

    private val cacheSizeTV by lazy { findViewById<View>(R.id.cacheSizeTV) as TextView }

    private val versionTV by lazy { findViewById<View>(R.id.versionTV) as TextView }

    private val exitLoginTV by lazy { findViewById<View>(R.id.exitLoginTV) as TextView }

    private val cleanCacheLayout by lazy { findViewById<View>(R.id.cleanCacheLayout) as View }

    private val accountLayout by lazy { findViewById<View>(R.id.accountLayout) as View }

    private val aboutLayout by lazy { findViewById<View>(R.id.aboutLayout) as View }

    private val userInfoLayout by lazy { findViewById<View>(R.id.userInfoLayout) as View }

    private val wifiDownloadSwitchView by lazy { findViewById<View>(R.id.wifiDownloadSwitchView) as Switch }

    private val videoCacheTotalSizeTV by lazy { findViewById<View>(R.id.videoCacheTotalSizeTV) as TextView }

    private val cleanVideoCacheLayout by lazy { findViewById<View>(R.id.cleanVideoCacheLayout) as View }

    private val notificationLayout by lazy { findViewById<View>(R.id.notificationLayout) as View }

    private val notificationStateTV by lazy { findViewById<View>(R.id.id_tv_notification_state) as TextView }


    override fun createPresenter(): SettingPresenter? {
        return SettingPresenter()
    }

    /**
     * Runs before the content view is set, giving a white status bar with dark icons.
     */
    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun layoutId(): Int {
        return R.layout.activity_me_setting
    }

    @SuppressLint("SetTextI18n")
    override fun setupView() {
        titleTV.visibility = View.VISIBLE
        titleIconIV.visibility = View.GONE
        backView.visibility = View.VISIBLE
        titleTV.text = "设置"
        cacheSizeTV.text = CacheUtil.getTotalCacheSize(this)
        videoCacheTotalSizeTV.text = FileDownloadManager.totalCacheVideoSize()
        wifiSwitchView.isChecked = MasterUser.getWatchTriggerInWifi()
        versionTV.text = "版本" + AppInfoUtil.getVersionName(this) + " >"
        // Uses the same two texts that onHandleEventBusEvent sets when login state changes later.
        if(MasterUser.isLogined()){
            exitLoginTV.text = "退出登录"
        }else{
            exitLoginTV.text = "立即登录"
        }
        bindListeners()
    }

    @SuppressLint("CheckResult")
    private fun bindListeners() {
        backView.click {
            finish()
        }
        exitLoginTV.click {
            presenter?.clickLogoutOrLogin(it)
        }
        // checkedChanges emits the current checked state as soon as it is subscribed, so the value
        // set in setupView is written back once for the current userId before any user toggle.
        RxCompoundButton.checkedChanges(wifiSwitchView).subscribe(
                {
                    MasterUser.setWatchTriggerInWifi(MasterUser.userId(), it)
                },
                {
                    // errors are ignored
                }
        )
        accountLayout.click {
            // Logged-out users get a login dialog instead, and confirming it routes to the login
            // screen.
            if(MasterUser.isLogined()){
                startActivity<AccountSecurityActivity>()
            }else{
                DialogHelper.showLoginDialog(supportFragmentManager,
                        "无法查看账号安全",
                        "请先登录后再查看账号安全?",
                        DialogHelper.OnClickConfirmListener {
                            RouterUtil.toLoginActivity()
                        })
            }
        }
        cleanCacheLayout.click {
            // Cache is cleared only after the user confirms; the presenter receives cacheSizeTV to
            // refresh the shown size.
            alert ("确定清除缓存吗") {
                title = "清除缓存"
                isCancelable = true
                positiveButton(android.R.string.yes) {
                    it.dismiss()
                    presenter?.clearCache(cacheSizeTV)
                }
                negativeButton(android.R.string.no) {
                    it.dismiss()
                }
            }.show()
        }
        cleanVideoCacheLayout.click {
            presenter?.clickClearVideoCache(videoCacheTotalSizeTV)
        }
        aboutLayout.click {
            startActivity<AboutActivity>()
        }
        userInfoLayout.click {
            startActivity<UserBasicInfoActivity>()
        }
        notificationLayout.click {
            toSettingForNotification()
        }
    }

    /**
     * Called from onResume, so the label updates after the user comes back from the system
     * notification settings.
     */
    private fun initNotificationState(){
        val notification = NotificationManagerCompat.from(this)
        val isOpened = notification.areNotificationsEnabled()
        notificationStateTV.text = if(isOpened) "已开启 >" else "未开启 >"
    }

    /**
     * 跳转到应用的通知设置页面，失败时改为跳转应用详情页面
     */
    @SuppressLint("InlinedApi")
    private fun toSettingForNotification(){
        // The same Intent is reused in the fallback, so the extras set in the try block are still
        // attached there.
        val mIntent = Intent()
        try {
            mIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // Both the standard extra keys and the app_package/app_uid keys are set on the same
            // Intent.
            mIntent.putExtra("android.provider.extra.APP_PACKAGE",packageName)
            mIntent.putExtra("android.provider.extra.CHANNEL_ID",applicationInfo.uid)
            mIntent.putExtra("app_package",packageName)
            mIntent.putExtra("app_uid",applicationInfo.uid)
            startActivity(mIntent)
        } catch (e:Exception) {
            e.printStackTrace()
            // If the notification settings screen cannot be started, the app details page is
            // opened, addressed by a package: URI.
            mIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            mIntent.putExtra("package", packageName)
            mIntent.data = Uri.fromParts("package", packageName, null)
            startActivity(mIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is removed first so that restoring the stored value does not fire it and
        // open the confirmation dialog.
        wifiDownloadSwitchView.setOnCheckedChangeListener(null)
        wifiDownloadSwitchView.isChecked = MasterUser.getAllowInNotWifiDownload()
        wifiDownloadSwitchView.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Turning the switch on only asks for confirmation; the flag is saved as true only
                // when the dialog is confirmed.
                showAllowWifiDownloadDialog()
            } else {
                MasterUser.setAllowInNotWifiDownload(false)
            }
        }
        initNotificationState()
    }

    private fun showAllowWifiDownloadDialog(){
        val dialog = CommonDialogFragment.newInstance("确认关闭?",
        "在非wifi下进行下载和缓存可能会产生\n较高的流量费用", "关闭", "确认开启")
        dialog.setOnDialogClickConfirmListener(CommonDialogFragment.OnDialogClickConfirmListener {
            MasterUser.setAllowInNotWifiDownload(true)
        })
        // Cancel unchecks the switch, which fires the listener with false and so stores false
        // through setAllowInNotWifiDownload.
        dialog.setOnDialogClickCancelListener(object : CommonDialogFragment.OnDialogClickCancelListener{
            override fun onClickCancel() {
                wifiDownloadSwitchView.isChecked = false
            }
        })
        dialog.show(supportFragmentManager, "allowWifiDownloadDialog")
    }

    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        super.onHandleEventBusEvent(messageEvent)
        // Code 4096 marks a successful login and 4097 a logout; other codes are left to the base
        // class call above.
        when(messageEvent.messageCode){
            // 登录成功
            4096 -> {
                exitLoginTV.text = "退出登录"
            }
            // 退出登录
            4097 -> {
                exitLoginTV.text = "立即登录"
            }
        }
    }

}

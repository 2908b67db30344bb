/*
 * Hosts a Youzan shop page inside a YouzanBrowser and connects the shop's login requests to the
 * app's own account. When the page asks for a login and no app user is logged in, a dialog offers
 * the login route. When a user is logged in, user info is fetched first, and then either a Youzan
 * token is requested from the backend or phone binding is opened. A returned token is synced into
 * both YouzanSDK and the browser. A login-success bus event restarts the same flow, and
 * file-chooser results are passed back to the browser.
 */
package cn.sl.module_common.business.youZanShop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.BaseApplication
import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.http.HttpRequestHelper
import cn.sl.lib_base.http.NewHttpResult
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.RxUtil
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.UserInfoBean
import cn.sl.lib_component.YouzanLoginResultBean
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.module_common.R

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.rxjava.rxlife.ObservableLife
import com.rxjava.rxlife.RxLife
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.youzan.androidsdk.YouzanSDK
import com.youzan.androidsdk.YouzanToken
import com.youzan.androidsdk.event.AbsAuthEvent
import com.youzan.androidsdk.event.AbsChooserEvent
import com.youzan.androidsdk.event.AbsStateEvent
import com.youzan.androidsdkx5.YouzanBrowser

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import qiu.niorgai.StatusBarCompat

/**
 * ARouter key under which other modules open this screen.
 */
@Route(path = "/moduleCommon/YouZanShop/Activity")
class YouZanShopActivity : EkuBaseActivity() {

    private val TAG = "YouZanShopActivity"

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    /**
     * Start page, loaded once at the end of initYouzanWebView; later navigation happens inside the
     * browser.
     */
    private val YOU_ZAN_HOME_URL = "https://shop.example/v2/showcase/homepage?kdt_id=YOUR_KDT_ID"

    override fun layoutId(): Int = R.layout.activity_you_zan_shop

    /**
     * Assigned in setupLayoutView; initYouzanWebView, onActivityResult, onBackPressed and
     * onDestroy all use it, so it must be bound first.
     */
    private lateinit var mYouzanView: YouzanBrowser

    private lateinit var titleView: TextView
    private lateinit var backView:View

    override fun setupLayoutView(savedInstanceState: Bundle?) {

        // Registered here and unregistered in onDestroy, so onHandleBusEvent only receives login
        // notices while this screen exists.
        BusProvider.register(this)

        titleView = findViewById(R.id.id_title)
        backView = findViewById(R.id.id_back)

        mYouzanView = findViewById(R.id.id_youzan_browser)

        titleView.visibility = View.VISIBLE
        backView.visibility = View.VISIBLE

        backView.setOnClickListener { finish() }

        // Default heading; the page's own title replaces it once the page reports one.
        titleView.text = "示例商城"

        // Must run after mYouzanView is bound above, because it configures and loads that view.
        initYouzanWebView()
    }

    private fun initYouzanWebView() {

        if (null != mYouzanView.settings) {
            val settings = mYouzanView.settings
            // A textZoom of 100 keeps page text at its own size regardless of the system font
            // scale.
            settings.textZoom = 100
        }

        // Setting a client, even an empty one, keeps page navigation inside this view.
        mYouzanView.webViewClient = object : WebViewClient() {

        }

        mYouzanView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Null or empty titles are ignored, so the previous heading stays.
                if (!TextUtils.isEmpty(title)) {
                    titleView.text = title
                }
            }
        }

        // The shop asks for an identity here. If needLogin is false, nothing happens. If it is
        // true and there is no app login, the login prompt is shown. If it is true and the user is
        // logged in, the user-info check that leads to token sync starts.
        mYouzanView.subscribe(object : AbsAuthEvent() {
            override fun call(context: Context?, needLogin: Boolean) {
                Logger.e("有赞授权回调结果:$needLogin")
                if (needLogin) {
                    LogUtils.log(TAG, "有赞-需要登录")
                    if (!MasterUser.isLogined()) {
                        LogUtils.log(TAG, "未登录")
                        showLoginDialog("无法操作", "登录注册后操作~")
                    } else {
                        requestsUserInfo()
                    }
                } else {
                    LogUtils.log(TAG, "有赞-不需要登录")
                }
            }
        })

        // The shop's file picker is launched with its callbackKey as the request code;
        // onActivityResult passes the result back through receiveFile.
        mYouzanView.subscribe(object : AbsChooserEvent() {
            override fun call(context: Context?, intent: Intent?, callbackKey: Int) {
                startActivityForResult(intent, callbackKey)
            }
        })

        // State changes refresh the heading from the browser's current title.
        mYouzanView.subscribe(object : AbsStateEvent() {
            override fun call(context: Context?) {
                titleView.text = mYouzanView.title
            }
        })

        mYouzanView.loadUrl(YOU_ZAN_HOME_URL)
    }

    /**
     * Fetches the app user and chooses the next step from the first entry of msg. A non-empty
     * phone number goes straight to the token request; an empty one opens phone binding with
     * request code 0x3333, which is answered in onActivityResult. If the call fails, the token
     * request is still made. RxLife ties the subscription to this activity and delivers results on
     * the main thread.
     */
    private fun requestsUserInfo() {
        HttpRequestHelper
                .userInfo(MasterUser.userId())
                .compose(RxUtil.applyDefaultSchedulers())
                .`as`<ObservableLife<UserInfoBean>>(RxLife.asOnMain<UserInfoBean>(this))
                .subscribe(Consumer {
                    val result = it.msg.get(0)

                    if (!TextUtils.isEmpty(result.phoneNum)) {
                        LogUtils.log(TAG, "已登录 - 已绑定手机")
                        requestYouzanLoginToken()
                    } else {
                        LogUtils.log(TAG, "已登录 - 未绑定手机")
                        val bindPhoneRequestCode = 0x3333
                        RouterUtil.toYouzanBindPhoneForResult(this, bindPhoneRequestCode)
                    }

                }, Consumer {
                    requestYouzanLoginToken()
                })

    }

    private fun showLoginDialog(title: String, content: String) {
        val fragment = CommonDialogFragment.newInstance(title, content, "关闭", "登录注册")

        fragment.setOnDialogClickConfirmListener(object : CommonDialogFragment.OnDialogClickConfirmListener {
            override fun onClickConfirm() {
                fragment.dismiss()
                // After a successful login, control returns here through the login-success bus
                // event handled in onHandleBusEvent.
                ARouter.getInstance().build("/moduleAccount/Login/activity").navigation()
            }
        })

        fragment.show(supportFragmentManager, "cacheVideoNotLoginDialog")
    }

    /**
     * Requests Youzan credentials from the backend using the app token and openId. Only a
     * successful result that carries response data is synced; other results are dropped and errors
     * are only logged.
     */
    private fun requestYouzanLoginToken() {

        HttpRequest.createApiService()
                .youzanLogin(MasterUser.userToken(), MasterUser.openId())
                .compose(RxUtil.applyDefaultSchedulers())
                .`as`<ObservableLife<NewHttpResult<YouzanLoginResultBean>>>(RxLife.asOnMain<NewHttpResult<YouzanLoginResultBean>>(this))
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        if (it.isHaveResponseData()) {
                            syncTokenInfo(it.responseData)
                        }
                    }
                },
                        Consumer {
                            LogUtils.log(it.message.toString())
                        })

    }

    /**
     * A bind-phone success needs both codes to equal 0x3333, and then the token request is
     * retried. Any other request code, such as the chooser's callbackKey, is passed to the browser
     * with its data. A 0x3333 request with a different result code matches neither branch and is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bindPhoneRequestCode = 0x3333
        if (resultCode == bindPhoneRequestCode && requestCode == bindPhoneRequestCode) {
            LogUtils.log(TAG, "onActivityResult - 绑定手机号成功")
            requestYouzanLoginToken()
        } else if (requestCode != bindPhoneRequestCode) {
            mYouzanView.receiveFile(requestCode, data)
        }
    }

    /**
     * Copies the three fields into a fresh YouzanToken; with a null bean all three stay null. The
     * token is synced to the SDK with the application context and also to this browser instance.
     */
    private fun syncTokenInfo(tokenBean: YouzanLoginResultBean?) {

        var token = YouzanToken()
        token.accessToken = tokenBean?.accessToken

        token.cookieKey = tokenBean?.cookieKey

        token.cookieValue = tokenBean?.cookieValue

        YouzanSDK.sync(BaseApplication.getApplicationGlobalContext(), token)

        mYouzanView.sync(token)
    }

    override fun onBackPressed() {
        // Back first walks the shop's page history; only when pageGoBack reports nothing left does
        // the activity close.
        if (!mYouzanView.pageGoBack()) {
            super.onBackPressed()
        }
    }

    @SuppressLint("CheckResult")
    private fun yzLogout() {
        YouzanSDK.userLogout(BaseApplication.getApplicationGlobalContext())
        if (MasterUser.isLogined()) {
            HttpRequest.createApiService()
                    .youzanLogout(MasterUser.userToken(), MasterUser.openId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(Consumer {
                        LogUtils.log(Gson().toJson(it))
                    }, Consumer {
                        LogUtils.log(it?.message)
                    })
        }
    }

    /**
     * Delivered on the main thread. Only the login-success code restarts the flow, calling
     * requestsUserInfo 200 ms later through a Handler on the main looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleBusEvent(messageEvent: BusMessageEvent<Any>) {
        LogUtils.log(TAG, "收到通知")
        // 4096: login success bus message
        if (messageEvent.messageCode == 4096) {
            LogUtils.log(TAG, "登录成功通知")

            val handler = Handler()
            handler.postDelayed({ requestsUserInfo() }, 200)

        }
    }

    /**
     * Teardown order: stop bus delivery, log out of Youzan, then detach and destroy the browser
     * before the base class finishes.
     */
    override fun onDestroy() {
        BusProvider.unRegister(this)

        yzLogout()
        mYouzanView.removeAllViews()
        mYouzanView.destroy()

        super.onDestroy()
    }

}

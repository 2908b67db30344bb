/*
 * Runs a sign-in screen that uses a phone number and an SMS code. It checks what the user typed
 * and passes requests to a presenter, which answers through the View callbacks below. A successful
 * code request starts a 60-second countdown that locks the resend button. A successful login
 * stores the token, open id and user id, then fetches user info to record whether a phone is
 * bound, and finishes with a result code. The binder and presenter exist only after
 * setupLayoutView runs, and onDestroy releases the binder and the timer.
 */
package cn.sl.module_account.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.LifecycleOwner
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.http.HttpRequestHelper
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.NetworkStateUtil
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.RxUtil
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_base.utils.StringUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_component.ArtreeLoginResultBean
import cn.sl.lib_resource.dialog.SpotDialog
import cn.sl.module_account.R
import cn.sl.module_account.R2
import cn.sl.module_account.contract.LoginWithArtreeAccountContact
import cn.sl.module_account.presenter.LoginWithArtreeAccountPresenter

import com.alibaba.android.arouter.facade.annotation.Route
import com.rxjava.rxlife.RxLife
import com.tencent.bugly.crashreport.CrashReport

import kotlin.jvm.JvmField

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleAccount/LoginByArtreeAccount/Activity")
class AccountLoginByArtree : EkuBaseActivity(), LoginWithArtreeAccountContact.View {
    /**
     * Set in setupLayoutView; onDestroy unbinds it with !!, so setup must have run before the
     * activity is destroyed.
     */
    private var unBinder: Unbinder? = null

    /**
     * Stays null until setupLayoutView, so the ?. calls on it do nothing before then.
     */
    private var mPresenter: LoginWithArtreeAccountContact.Presenter? = null

    /**
     * Holds at most one countdown at a time; each successful code request replaces it.
     */
    private var mTimerCount: TimerCount? = null

    /**
     * Counts down on the resend-code label and keeps it unclickable while counting; onTick shows
     * whole seconds by integer division, so 59500 ms left shows 59, and onFinish makes the label
     * clickable again with new text.
     */
    private inner class TimerCount //参数依次为总时长,和计时的时间间隔
        (millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            getVerifyCodeView?.setClickable(false)
            getVerifyCodeView?.text = (millisUntilFinished / 1000).toString() + " s后重发"
        }

        override fun onFinish() {
            getVerifyCodeView?.setClickable(true)
            getVerifyCodeView?.text = "再次获取验证码"
        }
    }


    @BindView(R2.id.title_view)
    @JvmField
    var titleView: TextView? = null
    @BindView(R2.id.back_layout)
    @JvmField
    var backView: View? = null

    @BindView(R2.id.phone_num_input)
    @JvmField
    var phoneNumInput: EditText? = null
    @BindView(R2.id.verify_code_input)
    @JvmField
    var verifyCodeInput: EditText? = null
    @BindView(R2.id.get_verify_code_view)
    @JvmField
    var getVerifyCodeView: TextView? = null

    @BindView(R2.id.protocol_layout)
    @JvmField
    var protocolLayout: View? = null
    @BindView(R2.id.check_box)
    @JvmField
    var protocolCheckBox: CheckBox? = null
    @BindView(R2.id.custom_protocol_text_view_1)
    @JvmField
    var protocolTextView1: View? = null
    @BindView(R2.id.custom_protocol_text_view_2)
    @JvmField
    var protocolTextView2: View? = null

    @BindView(R2.id.login_view)
    @JvmField
    var loginView: View? = null


    /**
     * Runs before the content view is set, so it styles the status bar ahead of the layout.
     */
    override fun beforeOnSetContentView() {
        // Light mode below darkens the status bar icons so they stay visible on the white bar.
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    override fun layoutId(): Int {
        return R.layout.activity_module_account_artree_login
    }

    override fun setupLayoutView(savedInstanceState: Bundle?) {
        // Binding has to come before initViewsAndBindListeners; otherwise every view is still null
        // and the ?. calls skip silently.
        unBinder = ButterKnife.bind(this)
        mPresenter = LoginWithArtreeAccountPresenter(this)
        initViewsAndBindListeners()
    }

    private fun initViewsAndBindListeners() {
        titleView?.visibility = View.VISIBLE
        backView?.visibility = View.VISIBLE

        titleView?.text = "提树账号登录"

        // The login button starts disabled and is only enabled by the watcher below once a code is
        // typed.
        loginView?.isClickable = false

        backView?.setOnClickListener { finish() }
        protocolLayout?.setOnClickListener {
            // Tapping anywhere in the protocol row flips the checkbox; the !! throws if the
            // checkbox was not bound.
            protocolCheckBox?.isChecked = !protocolCheckBox?.isChecked!!
        }
        protocolTextView1?.setOnClickListener {
            RouterUtil.toH5PreviewActivity("http://cdn.app.example/Agreement/service.html", "星桥用户协议")
        }
        protocolTextView2?.setOnClickListener {
            RouterUtil.toH5PreviewActivity("http://cdn.app.example/Agreement/privacy.html", "隐私政策")
        }

        loginView?.setOnClickListener { requestLogin() }
        getVerifyCodeView?.setOnClickListener { requestGetVerifyCode() }

        // Whether login is enabled depends only on the code field; the phone number is checked
        // later, in requestLogin.
        verifyCodeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables login, even spaces alone, but requestLogin trims the
                // code and rejects it if nothing is left.
                if (!TextUtils.isEmpty(s.toString())) {
                    loginView?.isClickable = true
                    loginView?.background = ContextCompat.getDrawable(this@AccountLoginByArtree, R.drawable.selector_login_button_bg_normal)
                } else {
                    loginView?.isClickable = false
                    loginView?.background = ContextCompat.getDrawable(this@AccountLoginByArtree, R.drawable.selector_login_button_bg_alpha)
                }
            }
        })
    }

    /**
     * 点击登录
     */
    private fun requestLogin() {
        // The checks run in order: network, empty phone, phone format, empty code, protocol. The
        // first failure shows a toast and returns before any progress dialog appears.
        if (!NetworkStateUtil.isAvailable(this)) {
            UIUtil.showToast(this, resources.getString(R.string.no_network_view_hint))
            return
        }

        val phoneNum = phoneNumInput?.text.toString().trim()
        if (TextUtils.isEmpty(phoneNum)) {
            UIUtil.showToast(this, "请输入手机号")
            return
        } else if (!StringUtil.isPhoneNumber(phoneNum)) {
            UIUtil.showToast(this, "请输入正确手机号")
            return
        }

        val verifyCode = verifyCodeInput?.text.toString().trim()
        if (TextUtils.isEmpty(verifyCode)) {
            UIUtil.showToast(this, "请输入验证码")
            return
        }

        // Agreeing to the protocol is required only for login, not for requesting a code.
        if (!protocolCheckBox!!.isChecked) {
            UIUtil.showToast(this, resources.getString(R.string.check_protocol_tip_text))
            return
        }

        // This is only a warning; the request still goes ahead on mobile data.
        if (NetworkStateUtil.isMobile()) {
            UIUtil.showToast(this, "正在使用移动网络")
        }

        // This dialog is closed by requestLoginSuccess or requestLoginFailed.
        SpotDialog.showProgressDialog(this)
        mPresenter?.requestLogin(phoneNum, verifyCode)
    }

    /**
     * 获取验证码
     */
    private fun requestGetVerifyCode() {
        // Uses the same network and phone checks as requestLogin, but without the code and
        // protocol checks.
        if (!NetworkStateUtil.isAvailable(this)) {
            UIUtil.showToast(this, resources.getString(R.string.no_network_view_hint))
            return
        }

        val phoneNum = phoneNumInput?.text.toString().trim()
        if (TextUtils.isEmpty(phoneNum)) {
            UIUtil.showToast(this, "请输入手机号")
            return
        } else if (!StringUtil.isPhoneNumber(phoneNum)) {
            UIUtil.showToast(this, "请输入正确手机号")
            return
        }

        if (NetworkStateUtil.isMobile()) {
            UIUtil.showToast(this, "正在使用移动网络")
        }

        SpotDialog.showProgressDialog(this)
        mPresenter?.requestVerifyCode(phoneNum)
    }

    /**
     * Gives this activity as the lifecycle owner required by the View contract.
     */
    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun requestVerifyCodeSuccess() {
        SpotDialog.dismissProgress()
        UIUtil.showToast(this, "已发送验证码，请注意查收")
        // The old timer is cancelled before it is replaced, so two countdowns never write to the
        // label together.
        mTimerCount?.cancel()
        // 60000 ms in total with a tick every 1000 ms, so the label counts down from about 59 s.
        mTimerCount = TimerCount(60000, 1000)
        mTimerCount?.start()
    }

    override fun requestVerifyCodeFailed(msg: String?) {
        SpotDialog.dismissProgress()
        UIUtil.showToast(this, msg)
    }

    override fun requestLoginSuccess(resultBean: ArtreeLoginResultBean?) {
        SpotDialog.dismissProgress()

        // A null bean skips all three stores; the token is stored only when it is non-null.
        if (resultBean != null)
            resultBean.token?.let { MasterUser.setUserToken(it) }
        if (resultBean != null)
            MasterUser.setOpenId(resultBean.openId)
        if (resultBean != null) {
            MasterUser.setUserId(resultBean.userId)

            //bugly
            // Tags Bugly crash reports with this user's id as a string.
            CrashReport.setUserId(this, resultBean.userId.toString())
        }

        // Asks for info with the user id just stored; if resultBean was null, it uses whatever id
        // MasterUser already held.
        HttpRequestHelper.userInfo(MasterUser.userId())
                .compose(RxUtil.applyDefaultSchedulers())
                .`as`(RxLife.asOnMain(this))
                .subscribe({ bean ->
                    if (bean.status == 0) {
                        // The bind-phone flag changes only on status 0 with at least one entry;
                        // otherwise the stored flag is left untouched.
                        if (bean.msg != null && bean.msg.size != 0) {
                            // Marks the phone as bound when the first entry has a non-empty phone
                            // number.
                            MasterUser.setUserBindPhone(!bean.msg[0].phoneNum.isNullOrEmpty())
                        }
                    }
                    // Both the success and error paths end in afterRequestLogin, so the screen
                    // closes even when the info request fails.
                    afterRequestLogin()
                }) { afterRequestLogin() }
    }

    /**
     * 登录成功后
     */
    private fun afterRequestLogin() {

        // Returns result code 546 to whichever activity started this screen for a result.
        setResult(546)

        //返回到之前页面
        finish()
    }

    override fun requestLoginFailed(msg: String?) {
        SpotDialog.dismissProgress()
        UIUtil.showToast(this, msg)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unbinding comes after super.onDestroy; the !! needs setupLayoutView to have run.
        unBinder!!.unbind()

        // Cancelling stops any pending ticks from touching views after the activity is destroyed.
        if (mTimerCount != null) {
            mTimerCount?.cancel()
            mTimerCount = null
        }
    }
}

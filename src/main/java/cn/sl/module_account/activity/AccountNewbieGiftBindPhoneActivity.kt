/*
 * Screen for binding a phone number to claim a newbie gift: the user picks a country code,
 * requests a verification code, types it and taps bind. Each click reads the trimmed phone number,
 * the country code, the verification code and the gift id at that moment and hands them to the
 * presenter. The presenter answers through onRequestVerifyCodeSuccess, which starts a 60-second
 * resend countdown, and onBindPhoneAndGetSuccess, which closes the screen with an OK result. The
 * countdown subscription is kept so that onDestroy can stop it.
 */
package cn.sl.module_account.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_resource.countryPicker.Country
import cn.sl.lib_resource.countryPicker.CountryPicker
import cn.sl.lib_resource.countryPicker.OnPick
import cn.sl.module_account.R
import cn.sl.module_account.contract.NewbieGiftBindPhonePresenter
import cn.sl.module_account.contract.NewbieGiftBindPhoneView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.setBackgroundResource

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleAccount/AccountNewbieGiftBindPhoneActivity/Activity")
class AccountNewbieGiftBindPhoneActivity : EkBaseMvpActivity<NewbieGiftBindPhoneView, NewbieGiftBindPhonePresenter>(), NewbieGiftBindPhoneView {
    /**
     * Views are looked up on first access, so none of them may be touched before the layout from
     * layoutId() is in place.
     */
    private val titleTV: TextView by lazy { findViewById(R.id.tv_title) as TextView }
    private val backView: View by lazy { findViewById(R.id.left_image) as View }
    private val countryCodePickerLayout: View by lazy { findViewById(R.id.countryCodePickerLayout) as View }
    internal val countryCodeTV: TextView by lazy { findViewById(R.id.countryCodeTV) as TextView }
    private val phoneNumET: EditText by lazy { findViewById(R.id.phoneNumET) as EditText }
    private val verifyCodeET: EditText by lazy { findViewById(R.id.verifyCodeET) as EditText }
    private val getVerifyCodeTV: TextView by lazy { findViewById(R.id.getVerifyCodeTV) as TextView }
    private val bindTV: View by lazy { findViewById(R.id.bindTV) as View }
    /**
     * 手机号码对应的国家
     */
    internal var mCurrentPhoneCountryCode = 86

    /**
     * Holds only the most recent countdown's subscription, set in onSubscribe and disposed in
     * onDestroy.
     */
    private var countdownDisposable: Disposable? = null

    @JvmField
    @Autowired(name = "id")
    var newbieGiftId: Int = -1

    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }



    override fun createPresenter(): NewbieGiftBindPhonePresenter? {
        return NewbieGiftBindPhonePresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_account_newbie_gift_bind_phone
    }

    override fun setupView() {
        // Runs before any listener is attached, so a bind click always sees the injected
        // newbieGiftId.
        ARouter.getInstance().inject(this)
        titleTV.text = "绑定手机"
        titleTV.visibility = View.VISIBLE
        backView.visibility = View.VISIBLE
        bindListeners()
    }

    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        backView.click({ finish() })

        // Inputs are read when the click happens, so edits made after setup are included.
        bindTV.click({ presenter?.onClickBind(phoneNumET.text.toString().trim(), mCurrentPhoneCountryCode, verifyCodeET.text.toString().trim(), newbieGiftId) })

        countryCodePickerLayout.click({
            // A null pick is ignored, which leaves both the label and the stored code unchanged.
            // Picking a country with code 1 shows "+1" and stores 1.
            CountryPicker.newInstance(null, object : OnPick {
                override fun onPick(country: Country?) {
                    if (country != null) {
                        countryCodeTV.text = "+" + country.code
                        mCurrentPhoneCountryCode = country.code
                    }
                }
            }).show(supportFragmentManager, "country")
        })

        getVerifyCodeTV.click({ presenter?.onClickGetVerifyCode(phoneNumET.text.toString().trim(), mCurrentPhoneCountryCode) })

        verifyCodeET.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every edit. An empty code field makes the bind button unclickable with the
            // dimmed background. Any text makes it clickable again with the normal background.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    bindTV.isClickable = false
                    bindTV.setBackgroundResource(R.drawable.selector_login_button_bg_alpha)
                } else {
                    bindTV.isClickable = true
                    bindTV.setBackgroundResource(R.drawable.selector_login_button_bg_normal)
                }
            }
        })
    }

    override fun onRequestVerifyCodeSuccess() {
        getVerifyCodeTV.isClickable = false
        // The resend button stays unclickable until the countdown completes, so a second request
        // cannot start an overlapping timer.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(60)
                .flatMap { aLong -> Observable.just(60 - aLong.toInt()) }
                .applySchedulers()
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                        countdownDisposable = d
                    }

                    override fun onNext(t: Int) {
                        getVerifyCodeTV.text = t.toString() + "s后重发"
                    }

                    override fun onError(e: Throwable) {

                    }

                    // Reached after the 60th tick. It makes the button clickable again and shows
                    // the retry text.
                    override fun onComplete() {
                        getVerifyCodeTV.isClickable = true
                        getVerifyCodeTV.text = "再次获取验证码"
                    }

                })
    }

    override fun onBindPhoneAndGetSuccess() {
        // The caller receives RESULT_OK before this screen closes.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // Stops pending ticks, which would otherwise keep updating views of the destroyed
        // activity.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

}

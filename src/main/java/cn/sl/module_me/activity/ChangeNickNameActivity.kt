/*
 * Screen where the user edits a nickname: the input is prefilled from the routed extras, limited
 * to eight characters, and submitted trimmed through the presenter. setupView must run ARouter
 * injection first, so the coin count, the change flag and the original name are filled before the
 * presenter and the input use them. A text watcher greys out and disables the commit view whenever
 * the input is empty. The rule label opens a web page and the back view closes the screen. An
 * event bus message with code 12293 makes the presenter request the user balance again.
 */
package cn.sl.module_me.activity

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_me.R
import cn.sl.module_me.contract.changeNickName.ChangeNickNamePresenter
import cn.sl.module_me.contract.changeNickName.ChangeNickNameView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.JvmField
import org.jetbrains.anko.textColorResource
import qiu.niorgai.StatusBarCompat

/**
 * Launchers supply the userName, isAlreadyChangeName and currentCoin extras under these exact
 * keys; an extra that is absent leaves the field's default.
 */
@Route(path = "/moduleMe/ChangeUserNickNameActivity/Activity")
class ChangeNickNameActivity : EkBaseMvpActivity<ChangeNickNameView, ChangeNickNamePresenter>(), ChangeNickNameView {
    /**
     * These views are looked up lazily on first use, so they must not be touched before the
     * content view is set.
     */
    private val inputET by lazy {
        findViewById(R.id.inputET) as EditText
    }
    private val commitIV by lazy {
        findViewById(R.id.commitIV) as TextView
    }
    @Autowired(name = "isAlreadyChangeName")
    @JvmField
    var isAlreadyChangeName = false
    @Autowired(name = "currentCoin")
    @JvmField
    var mCurrentCoin = 0

    private val backView by lazy {
        findViewById(R.id.backIV) as View
    }

    @Autowired(name = "userName")
    @JvmField
    var mOriginUserName: String = ""

    private val ruleTV by lazy {
        findViewById(R.id.ruleTV) as TextView
    }

    override fun layoutId(): Int {
        return R.layout.activity_user_change_nick_name
    }

    override fun createPresenter(): ChangeNickNamePresenter? {
        return ChangeNickNamePresenter()
    }

    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun setupView() {
        // Must come first, because the presenter init and the prefilled text below read the
        // injected fields.
        ARouter.getInstance().inject(this)
        presenter?.init(mCurrentCoin, isAlreadyChangeName, this)
        ruleTV.text = "<<社区规则>>"
        inputET.setText(mOriginUserName)
        // The filter is set after setText, so an original name longer than eight characters stays
        // as it was prefilled; the cap applies only to later edits.
        inputET.filters = arrayOf(InputFilter.LengthFilter(8))
        inputET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    // Only an empty string disables commit. For example, "  " keeps commit enabled
                    // and is sent as an empty string after the trim below.
                    if (TextUtils.isEmpty(this.toString())) {
                        commitIV.isClickable = false
                        commitIV.textColorResource = R.color.color_70788c
                    } else {
                        commitIV.isClickable = true
                        commitIV.textColorResource = R.color.black
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        commitIV.click {
            // The trim happens only here, so the enabled state is decided on the untrimmed input.
            presenter?.changeNickName(inputET.text.toString().trim())
        }
        // Initial state is disabled regardless of the prefilled name, because the watcher has not
        // fired yet. Set after the listener, which makes the view clickable.
        commitIV.isClickable = false
        commitIV.textColorResource = R.color.color_70788c
        ruleTV.click {
            // Opens the community rules page in the in-app web preview with a fixed title.
            RouterUtil.toH5PreviewActivity("http://cdn.community.example/Agreement/rule.html", "社区规则")
        }
        backView.click { finish() }
    }

    /**
     * Keeps the base handling, then on code 12293 asks the presenter to reload the user balance;
     * other codes get no extra handling here.
     */
    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        super.onHandleEventBusEvent(messageEvent)
        when (messageEvent.messageCode) {
            12293 -> {
                presenter?.requestUserBalance()
            }
        }
    }


}

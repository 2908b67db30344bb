/*
 * Screen for editing the user's signature. setupView injects the routed original sign and prefills
 * the input with it, or with a fixed default when it is empty, then wires the back and commit
 * views. Commit sends the trimmed text and the activity to the presenter, or shows a toast when
 * the trimmed text is empty. The commit view starts disabled, and only the text watcher enables
 * it, once the user edits the input to non-empty text.
 */
package cn.sl.module_me.activity

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.module_me.R
import cn.sl.module_me.contract.changeSignature.ChangeSignaturePresenter
import cn.sl.module_me.contract.changeSignature.ChangeSignatureView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.JvmField
import org.jetbrains.anko.textColorResource
import qiu.niorgai.StatusBarCompat

/**
 * Launchers pass the original signature under the "sign" extra; without it the default text is
 * shown.
 */
@Route(path = "/moduleMe/ChangeUserSignActivity/Activity")
class ChangeSignatureActivity : EkBaseMvpActivity<ChangeSignatureView, ChangeSignaturePresenter>(), ChangeSignatureView {
    @Autowired(name = "sign")
    @JvmField
    var mOriginalSign = ""

    override fun layoutId(): Int {
        return R.layout.activity_user_change_sign
    }

    override fun createPresenter(): ChangeSignaturePresenter? {
        return ChangeSignaturePresenter()
    }

    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    private val inputET by lazy {
        findViewById(R.id.inputET) as EditText
    }

    override fun setupView() {
        // Must run before the emptiness check below, because that check reads the injected
        // mOriginalSign.
        ARouter.getInstance().inject(this)
        val backView = findViewById(R.id.backIV) as View
        backView.click { finish() }

        val commitView = findViewById(R.id.commitIV) as TextView
        // An empty or missing sign shows a fixed default text instead, so the input never starts
        // empty.
        if (TextUtils.isEmpty(mOriginalSign)) {
            inputET.setText("我喜欢艺术，所以我在墨园")
        } else {
            inputET.setText(mOriginalSign)
        }
        commitView.click {
            // The check uses the trimmed text, so whitespace-only input shows the toast instead of
            // reaching the presenter.
            if (TextUtils.isEmpty(inputET.text.toString().trim())) {
                UIUtil.showToast("个性签名不能为空")
            } else {
                presenter?.changeSignature(inputET.text.toString().trim(), this)
            }
        }
        // Disabled after the listener (which makes the view clickable) and the text are set, and
        // the watcher is attached only afterwards, so commit stays disabled until the user edits.
        commitView.isClickable = false
        commitView.textColorResource = R.color.color_70788c

        inputET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s ?: return
                // The comparison is on untrimmed text, so spaces alone re-enable commit; the click
                // handler's trimmed check then catches them with the toast.
                if (TextUtils.isEmpty(s.toString())) {
                    commitView.isClickable = false
                    commitView.textColorResource = R.color.color_70788c
                } else {
                    commitView.isClickable = true
                    commitView.textColorResource = R.color.black
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }


}

/*
 * Shows the user's total and usable balance, and sends taps on its rows to the charge, record,
 * gift-code and usage-tip screens. setupView binds the click listeners and then asks the presenter
 * to fill the two lazily found TextViews. The same request runs again when either of two event-bus
 * codes arrives. Apart from back and the usage tip, every navigation goes through a presenter
 * method, so the activity only owns its views.
 */
package cn.sl.module_account.balance.activity

import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_account.R
import cn.sl.module_account.balance.contract.BalancePresenter
import cn.sl.module_account.balance.contract.BalanceView
import cn.sl.module_account.balanceUseTip.BalanceUseTipActivity

import com.alibaba.android.arouter.facade.annotation.Route

import org.jetbrains.anko.startActivity

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleAccount/balance/activity")
class BalanceActivity : EkBaseMvpActivity<BalanceView, BalancePresenter>(), BalanceView {
    override fun createPresenter(): BalancePresenter? {
        return BalancePresenter()
    }

    /**
     * Puts the status bar in light mode and gives it a fixed color through this pre-content hook.
     */
    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, 0xFFE85F0D.toInt())
    }

    override fun layoutId(): Int {
        return R.layout.activity_module_account_balance
    }

    /**
     * Listeners are bound before the balance request. The lazy TextViews are first looked up here,
     * so the layout must already be inflated when this runs.
     */
    override fun setupView() {
            bindListeners()
            presenter?.requestUserCoins(balanceTV,balanceUsableTV)

    }

    /**
     * Every listener looks up its view by id and casts it to View, so a missing id throws when
     * setupView runs, not at tap time.
     */
    private fun bindListeners() {
        // 返回
        (findViewById(R.id.backIV) as View).click {
            finish()
        }
        // 充值
        (findViewById(R.id.chargeTV) as View).click {
            presenter?.clickCharege()
        }
        // 充值记录
        (findViewById(R.id.chargeRecordLayout) as View).click {
            presenter?.clickChargeRecord()
        }
        // 消费记录
        (findViewById(R.id.buyRecordLayout) as View).click {
            presenter?.clickBuyRecord()
        }
        // 兑换码
        (findViewById(R.id.gifCodeLayout) as View).click {
            presenter?.clickGiftCode()
        }
        // 余额使用说明
        (findViewById(R.id.id_desc_layout) as View).click {
            startActivity<BalanceUseTipActivity>()
        }
    }

    /**
     * The base handler runs first. Codes 12293 and 12308 both reload the balance into the same two
     * TextViews, and any other code is ignored here.
     */
    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        super.onHandleEventBusEvent(messageEvent)
        when (messageEvent.messageCode) {
            12293 -> {
                presenter?.requestUserCoins(balanceTV,balanceUsableTV)
            }

            12308 -> {
                presenter?.requestUserCoins(balanceTV,balanceUsableTV)
            }
        }
    }

    /**
     * 余额
     */
    private val balanceTV by lazy { findViewById(R.id.balanceTV) as TextView }

    /**
     * 可用余额
     */
    private val balanceUsableTV by lazy { findViewById(R.id.balanceUsableTV) as TextView }

}

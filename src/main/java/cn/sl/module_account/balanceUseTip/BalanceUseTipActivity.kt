/*
 * Shows a static balance-usage description screen with a white status bar in light mode and a back
 * button that closes it.
 */
package cn.sl.module_account.balanceUseTip

import android.graphics.Color
import android.os.Bundle
import android.view.View

import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_account.R

import qiu.niorgai.StatusBarCompat

class BalanceUseTipActivity : EkuBaseActivity(){

    override fun layoutId() = R.layout.activity_balance_use_description

    /**
     * Pairs the white status bar with light mode so its icons stay readable against the white
     * background.
     */
    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    override fun setupLayoutView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.left_image).click {
            finish()
        }
    }

}

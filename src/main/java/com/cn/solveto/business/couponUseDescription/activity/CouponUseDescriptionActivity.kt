/*
 * Shows the coupon usage description screen: before the layout is set it paints the status bar
 * white with dark icons, and the back image simply closes the activity.
 */
package com.cn.solveto.business.couponUseDescription.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil

import com.cn.solveto.R

import qiu.niorgai.StatusBarCompat

class CouponUseDescriptionActivity: EkuBaseActivity() {

    override fun layoutId()= R.layout.activity_coupon_use_description

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this,Color.WHITE)
        //用于设置黑色状态栏字体
        StatusBarUtil.StatusBarLightMode(this,true)
    }

    override fun setupLayoutView(savedInstanceState: Bundle?) {
        // The view is looked up once here; tapping it finishes the activity and returns to the
        // previous screen.
        findViewById<View>(R.id.left_image).click {
            finish()
        }

    }
}

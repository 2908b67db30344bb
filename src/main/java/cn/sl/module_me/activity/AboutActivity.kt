/*
 * Shows an about screen: before the layout is inflated, the status bar is made white with dark
 * icons, and then setupLayoutView fills in the app version and two agreement labels and wires
 * their clicks. The back view finishes the activity. Each label opens a hosted page in the H5
 * preview screen through RouterUtil and passes that page's title.
 */
package cn.sl.module_me.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.AppInfoUtil
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_me.R
import com.alibaba.android.arouter.facade.annotation.Route
import qiu.niorgai.StatusBarCompat

/**
 * ARouter finds this screen by this path string, so any navigation call that opens it must use the
 * same value.
 */
@Route(path = "/moduleMe/AboutApp/Activity")
class AboutActivity: EkuBaseActivity() {
    /**
     * These views are looked up lazily on first use, so they must not be read before the layout
     * from layoutId has been set.
     */
    private val backView  by lazy { findViewById<View>(R.id.iv_back)}
    private val versionNameTV  by lazy { findViewById<TextView>(R.id.id_tv_version_name)}
    private val protocolTV  by lazy { findViewById<TextView>(R.id.id_tv_protocol)}
    private val ruleTV  by lazy { findViewById<TextView>(R.id.id_tv_rule)}

    override fun layoutId(): Int = R.layout.activity_me_about

    /**
     * Runs before the layout is set. Light status-bar mode asks for dark icons on the white bar.
     */
    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this@AboutActivity,true)
        StatusBarCompat.setStatusBarColor(this,Color.WHITE)
    }

    @SuppressLint("SetTextI18n")
    override fun setupLayoutView(savedInstanceState: Bundle?) {

        backView.click {
            finish()
        }

        // The version name comes from AppInfoUtil and has a fixed suffix appended, which is why
        // SetTextI18n is suppressed for this concatenation.
        versionNameTV.text = "${AppInfoUtil.getVersionName(this)}版本"

        protocolTV.text = "<<用户协议>>"
        ruleTV.text = "<<社区规则>>"

        ruleTV.click {
            RouterUtil.toH5PreviewActivity("http://cdn.appvendor.example/Agreement/rule.html","社区规则")
        }

        protocolTV.click {
            RouterUtil.toH5PreviewActivity("http://cdn.appvendor.example/Agreement/service.html","用户协议")
        }

    }

}

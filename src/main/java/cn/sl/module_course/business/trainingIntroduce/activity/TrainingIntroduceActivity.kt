/*
 * Shows the training-rules screen, which is reachable through its router path. It overrides three
 * base-activity hooks: one supplies the layout, one sets a white status bar with dark icons before
 * the content view is set, and one sets up the shared title bar with a fixed title and a back
 * button.
 */
package cn.sl.module_course.business.trainingIntroduce.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_course.R
import com.alibaba.android.arouter.facade.annotation.Route
import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleCourse/TrainingIntroduce/Activity")
class TrainingIntroduceActivity : EkuBaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_training_introduce
    }

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }


    override fun setupLayoutView(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<View>(R.id.tv_title) as TextView
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = "训练规则说明"
        val ivBack = findViewById<View>(R.id.iv_back) as View
        ivBack.visibility = View.VISIBLE
        // Back only finishes this activity and sets no result for the caller.
        ivBack.click {
            finish()
        }
    }
}

/*
 * Shows a payment-complete screen reached through an ARouter path, with its entry fields filled
 * from intent extras. Every way out closes the screen and then posts the same two bus events: the
 * back arrow, the bottom button and the system back key. Listeners elsewhere therefore hear about
 * the exit whichever route the user takes.
 */
package cn.sl.module_order.business.orderSuccess

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_order.R

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmField

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleOrder/OrderSuccess/Activity")
class OrderSuccessActivity : EkuBaseActivity() {

    @Autowired(name = "ORDER_SUCCESS_FROM_PAGE_TYPE")
    @JvmField
    var mPageFromType: Int = 0

    @Autowired(name = "INTENT_COURSE_ID")
    @JvmField
    var mLessonId: Int = 0

    @Autowired(name = "INTENT_USER_ID")
    @JvmField
    var mUserId: Int = 0


    private val titleTV: TextView by lazy { findViewById(R.id.tv_title) as TextView }
    private val backView: View by lazy { findViewById(R.id.left_image) as View }
    private val startStudyTV: TextView by lazy { findViewById(R.id.startStudyTV) as TextView }

    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun layoutId(): Int {
        return R.layout.activity_module_order_success
    }

    override fun setupLayoutView(savedInstanceState: Bundle?) {
        // Injection must run before the label below reads mPageFromType; without it the field
        // keeps its default 0.
        ARouter.getInstance().inject(this)

        titleTV.visibility = View.VISIBLE
        titleTV.text = "支付完成"
        backView.visibility = View.VISIBLE
        backView.setOnClickListener {
            finish()
            postBusEvent()
        }

        // A page type of 2 gives the start-study label; any other value, including the default 0,
        // gives the done label.
        startStudyTV.text = if (mPageFromType == 2) "开始学习" else "完成"
        startStudyTV.setOnClickListener {
            finish()
            postBusEvent()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        postBusEvent()
    }

    private fun postBusEvent() {
        // The two event codes are posted in this order on every exit path.
        BusProvider.postSimpleEvent(3146264)
        BusProvider.postSimpleEvent(3146049)
    }

}

/*
 * Shows training events in a vertical list, loads them through the presenter and lets the user
 * claim each event's reward. setupView sets up the title bar, attaches the adapter, starts the
 * load and passes the adapter's reward clicks to the presenter, which reports back through the
 * four view callbacks below. Loads refill the one list the adapter was built with. A claimed
 * reward opens a dialog whose confirm action depends on the reward type.
 */
package cn.sl.module_course.business.trainingEvent.activity

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.GetTrainingEventResult
import cn.sl.lib_component.TrainingEvent
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.module_course.R
import cn.sl.module_course.business.trainingEvent.adapter.TrainingEventAdapter
import cn.sl.module_course.business.trainingEvent.contract.TrainingEventPresenter
import cn.sl.module_course.business.trainingEvent.contract.TrainingEventView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import qiu.niorgai.StatusBarCompat

/**
 * 训练活动列表页
 */
@Route(path = "/moduleCourse/TrainingEvent/Activity")
class TrainingEventActivity :
    EkBaseMvpActivity<TrainingEventView, TrainingEventPresenter>(), TrainingEventView {

    /**
     * Lazy, so the lookup runs on first use, after the layout has been set.
     */
    private val noDataView by lazy { findViewById(R.id.noDataTV) as View }

    private val dataRV by lazy { findViewById(R.id.id_data_rv) as RecyclerView }

    /**
     * Lazy, so the adapter is built on first use in setupView. mEventList is declared below it,
     * and an eager initializer here would run before that list existed.
     */
    private val mAdapter by lazy { TrainingEventAdapter(mEventList) }

    private val mEventList = mutableListOf<TrainingEvent>()

    override fun createPresenter(): TrainingEventPresenter? {
        return TrainingEventPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_training_event
    }

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    override fun setupView() {
        (findViewById(R.id.tv_title) as TextView).apply {
            visibility = View.VISIBLE
            text = "训练活动"
        }
        (findViewById(R.id.iv_back) as View).apply {
            visibility = View.VISIBLE
            click {
                finish()
            }
        }

        dataRV.vertical()
        dataRV.adapter = mAdapter
        // The request goes out before the reward listener is set. This is harmless because the
        // listener is only used when the user taps a reward.
        presenter?.requestTrainingEvent()

        mAdapter.onGetRewardListener = object : TrainingEventAdapter.OnGetRewardListener {
            override fun onGetReward(bean: TrainingEvent) {
                presenter?.getReward(bean)
            }

        }
    }

    override fun onLoadTrainingEventSuccess(dataList: List<TrainingEvent>) {

        // The list is cleared and refilled in place because the adapter keeps this exact instance.
        // An empty result leaves the list blank, and the no-data view is only shown on failure.
        mEventList.clear()
        mEventList.addAll(dataList)
        mAdapter.notifyDataSetChanged()
    }

    override fun onLoadTrainingEventFailed(msg: String?) {
        // On failure the list is hidden and the empty view is shown. The message is not displayed.
        dataRV.visibility = View.GONE
        noDataView.visibility = View.VISIBLE
    }

    override fun onGetRewardSuccess(eventBean: TrainingEvent, resultBean: GetTrainingEventResult) {

        // Only reward types 1 (course) and 2 (coupon) open a dialog. Any other type shows nothing
        // after a successful claim.
        if (resultBean.rewardType == 1) {
            CommonDialogFragment.newInstance(
                "领取成功", "成功领取了活动课程奖励,是否前往查看领取的课程?", "取消", "前往查看"
            ).also { dialog ->
                dialog.setOnDialogClickConfirmListener(object :
                    CommonDialogFragment.OnDialogClickConfirmListener {
                    override fun onClickConfirm() {
                        // Confirming closes this screen first, then posts the bus event 196610 for
                        // whichever listener handles it.
                        finish()

                        BusProvider.postSimpleEvent(196610)
                    }

                })
                dialog.setOnDialogClickCancelListener(object :
                    CommonDialogFragment.OnDialogClickCancelListener {
                    // Cancel adds no action of its own.
                    override fun onClickCancel() {

                    }

                })
            }.show(supportFragmentManager, "dialog")

        } else if (resultBean.rewardType == 2) {
            CommonDialogFragment.newInstance(
                "领取成功", "成功领取了活动优惠券奖励,是否前往查看领取的优惠券?", "取消", "前往查看"
            ).also { dialog ->
                dialog.setOnDialogClickConfirmListener(object :
                    CommonDialogFragment.OnDialogClickConfirmListener {
                    override fun onClickConfirm() {
                        // Opens the coupon list route and leaves this screen open underneath.
                        ARouter.getInstance().build("/moduleDiscount/MoneyOffCouponList/Activity")
                            .navigation()
                    }

                })
                dialog.setOnDialogClickCancelListener(object :
                    CommonDialogFragment.OnDialogClickCancelListener {
                    override fun onClickCancel() {
                    }

                })
            }.show(supportFragmentManager, "dialog")

        }


    }

    override fun onGetRewardFailed(msg: String?) {
        // A null message shows no toast, so the failure passes silently.
        msg?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
    }

}

/*
 * Binds each course order to a row: the cover loads with rounded corners and a placeholder, then
 * the number, title, time, total and a state label are set, and the delete button is shown for
 * every state but 0. Row taps go straight to the order detail route. Delete taps go to the
 * listener given to setOnClickListener, which decides what deleting does.
 */
package cn.sl.module_order.business.orderList.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.GlideRoundTransform
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_component.UserCourseOrderBean
import cn.sl.module_order.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 课程订单列表: one row per order. Tapping a row opens its detail; an order that no longer waits
 * for payment can be deleted.
 */
class UserCourseOrderListAdapter(private val mCtx: Context, dataList: MutableList<UserCourseOrderBean>)
    : BaseQuickAdapter<UserCourseOrderBean, BaseViewHolder>(R.layout.layout_item_user_course_order, dataList) {

    /**
     * Null until set; a delete tap before then does nothing.
     */
    private var mListener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun convert(helper: BaseViewHolder?, bean: UserCourseOrderBean?) {
        // The library passes both as nullable; a missing one leaves the row as it was.
        if (helper == null || bean == null) return
        Glide.with(mCtx).load(bean.courseImage)
                .error(R.drawable.img_home_course_placeholder)
                .placeholder(R.drawable.img_home_course_placeholder)
                .transform(GlideRoundTransform(mCtx, 8))
                .into(helper.getView<ImageView>(R.id.picIV))
        helper.setText(R.id.id_tv_order_num, "订单编号：${bean.bookingNum}")
                .setText(R.id.titleTV, bean.courseTitle)
                .setText(R.id.id_tv_order_time, "下单时间：${bean.createTime}")
                // the order's total, as its detail page shows it: prices and coupon in fen
                .setText(R.id.id_tv_order_price, "${bean.coursePrice / 100 - bean.couponCostPrice / 100}艺币")
                .setText(R.id.id_tv_order_state, when (bean.state) {
                    // Codes 2 and 3 share the expired label; any other code above 1 or below 0
                    // reads as refunded.
                    0 -> "等待付款"
                    1 -> "已完成"
                    2, 3 -> "已失效"
                    else -> "已退款"
                })
                .setGone(R.id.id_tv_delete_order, bean.state != 0)
        helper.itemView.click { RouterUtil.toNewOrderDetail(bean.id) }
        helper.getView<View>(R.id.id_tv_delete_order).click {
            // layoutPosition is read when the tap happens, so it gives the row's place at that
            // moment, not its place at binding.
            mListener?.onClickDeleteOrder(helper.layoutPosition, bean)
        }
    }

    interface OnClickListener {
        fun onClickDeleteOrder(position: Int, bean: UserCourseOrderBean)
    }
}

/*
 * Renders each CouponBean as a coupon row showing its title, type label, amount, usage threshold
 * and validity range. The bean's bookingValid flag switches the title color, left icon, dividers
 * and unusable-reason layout. Only valid rows get a click handler, which passes the bean and its
 * row position to chooseListener. Invalid rows clear any handler, because row views are reused.
 */
package com.cn.solveto.business.chooseCoupon.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_component.CouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.solveto.R
import java.text.SimpleDateFormat

internal class ChooseCouponAdapter(
    private val mCtx: Context,
    dataList: List<CouponBean>
) : BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.layout_item_coupon, dataList) {

    /**
     * The lint suppression covers the SimpleDateFormat instances created below without a locale.
     */
    @SuppressLint("SimpleDateFormat")
    override fun convert(helper: BaseViewHolder?, bean: CouponBean?) {
        // A null bean leaves the recycled row with whatever it showed before.
        if (bean == null) {
            return
        }
        //标题
        helper?.setText(R.id.id_tv_coupons_name, bean.title)
        //切换颜色
        if (bean.bookingValid) {
            helper?.setTextColor(R.id.id_tv_coupons_name, ContextCompat.getColor(mCtx, R.color.color_333d40))
        } else {
            helper?.setTextColor(R.id.id_tv_coupons_name, ContextCompat.getColor(mCtx, R.color.color_70788c))
        }
        //1全课程，2多课程，3分类，4学院,5单课程
        when (bean.type) {
            1 -> helper?.setText(R.id.id_tv_coupons_type, "全课程优惠券")
            2 -> helper?.setText(R.id.id_tv_coupons_type, "多课程优惠券")
            3 -> helper?.setText(R.id.id_tv_coupons_type, "分类优惠券")
            4 -> helper?.setText(R.id.id_tv_coupons_type, "学院优惠券")
            5 -> helper?.setText(R.id.id_tv_coupons_type, "指定课程优惠券")
            else -> helper?.setText(R.id.id_tv_coupons_type, "无效")
        }

        //金额
        helper?.setText(R.id.id_tv_price_num, (bean.showPrice / 100).toString())
        //使用门槛
        //满多少使用
        helper?.setText(R.id.id_tv_condition_num,if(bean.canUsePrice==0){"无门槛优惠券"}else{"满"+bean.canUsePrice/100+"可用"})

        //有效期
        val startTime = StringBuilder()
        startTime.append("有效期:")
        // An empty getTime adds nothing, so the text runs straight from "有效期:" into the end-date
        // part.
        if(TextUtils.isEmpty(bean.getTime)){
            startTime.append("")
        }else{
            // Parsing and re-formatting with the same pattern keeps only the year-month-day part,
            // and the dashes then become dots. SimpleDateFormat.parse throws ParseException if the
            // text does not begin with that pattern.
            val startTimeDate = SimpleDateFormat("yyyy-MM-dd").run {
                format(parse(bean.getTime))
            }.replace("-",".")
            startTime.append(startTimeDate)
        }

        // Without an expiredTime the text ends with "无时间限制" instead of a "~" range.
        if(!TextUtils.isEmpty(bean.expiredTime)){
            startTime.append("~")
            val endTimeDate = SimpleDateFormat("yyyy-MM-dd").run {
                format(parse(bean.expiredTime))
            }
            startTime.append(endTimeDate)
        }else{
            startTime.append("无时间限制")
        }
        helper?.setText(R.id.id_tv_coupons_date,startTime.toString())

        //是否是不可用，false为不可用
        helper?.setGone(R.id.id_unreach_price_layout, !bean.bookingValid)
        // Invalid coupons get the unusable icon, and their reason text fills the layout that the
        // setGone call above keeps visible.
        if (bean.bookingValid) {
            helper?.setImageResource(R.id.leftIV, R.drawable.img_money_off_coupon_normal)
        } else {
            helper?.setImageResource(R.id.leftIV, R.drawable.img_money_off_coupon_unnormal_1)
            // A null or empty reason is shown as an empty string, which clears text left over from
            // a reused row.
            helper?.setText(R.id.id_unreach_price_text, if(!TextUtils.isEmpty(bean.bookingValidContent)){bean.bookingValidContent}else{""})
        }

        //把不可用的数据的分割线隐藏
        helper?.setGone(R.id.id_view_divider_normal, bean.bookingValid)
        //不可用的分割线
        helper?.setGone(R.id.id_view_divider_unreach, !bean.bookingValid)
        //是否选中
        helper?.setGone(R.id.id_iv_selected, bean.selected)
        // Handlers are set or cleared on every bind, so a reused view never keeps a click handler
        // from a valid row.
        if (bean.bookingValid) {
            helper?.itemView?.click {
                // The row position is read when the click happens, so it reflects where the row is
                // now.
                chooseListener?.onSelectCoupon(bean, helper.layoutPosition)
            }
        } else {
            helper?.itemView?.setOnClickListener(null)
        }
    }
    /**
     * The screen implements this to learn which valid coupon was tapped.
     */
    interface Listener {
        fun onSelectCoupon(selectCouponBean: CouponBean, position: Int)
    }

    /**
     * While this is null, taps on valid rows do nothing.
     */
    var chooseListener: Listener? = null
}

/*
 * Fills one coupon row per CouponBean: the name, a type label chosen from type, a validity range,
 * the amount, a spending threshold and the "new" or "almost expired" tags. Amounts are divided by
 * 100 with integer division. The use button forwards the row's bean to the listener, which is left
 * null unless the owner sets it.
 */
package com.cn.solveto.business.couponList.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View

import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_component.CouponBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.solveto.R

import java.text.SimpleDateFormat

class CanUseCouponListAdapter constructor(dataList: MutableList<CouponBean>): BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.layout_item_coupon , dataList){
    var listener: OnClickToUseCouponListener? = null

    @SuppressLint("SimpleDateFormat")
    override fun convert(helper: BaseViewHolder?, bean: CouponBean?) {
        // A null bean binds nothing.
        if(bean == null) return
        helper?.setText(R.id.id_tv_coupons_name, bean.title)
        // In BaseQuickAdapter, setGone with true makes the view visible and false hides it; here
        // the use button is always shown.
        helper?.setGone(R.id.id_tv_use , true)

        when(bean.type){
            1 ->{
                helper?.setText(R.id.id_tv_coupons_type , "全课程优惠券")
            }
            2 ->{
                helper?.setText(R.id.id_tv_coupons_type, "多课程优惠券")
            }
            3 ->{
                helper?.setText(R.id.id_tv_coupons_type, "分类优惠券")
            }
            4 ->{
                helper?.setText(R.id.id_tv_coupons_type, "学院优惠券")
            }
            5 ->{
                helper?.setText(R.id.id_tv_coupons_type, "指定课程优惠券")
            }
            else ->{
                helper?.setText(R.id.id_tv_coupons_type, "无效")
            }
        }

        val stringBuilder = StringBuilder("有效期:")
        // An empty start time leaves only the "有效期:" prefix before the range or "无时间限制".
        if ((TextUtils.isEmpty(bean.getTime))){
            stringBuilder.append("")
        } else {
            // Parsing and reformatting with the same pattern keeps only the leading date part,
            // then dashes become dots. Text that doesn't begin with a date throws ParseException.
            val temp = SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("yyyy-MM-dd").parse(bean.getTime))
            stringBuilder.append(temp.replace("-", "."))
        }
        if ((!TextUtils.isEmpty(bean.expiredTime))){
            stringBuilder.append("~")
            val temp = SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("yyyy-MM-dd").parse(bean.expiredTime))
            stringBuilder.append(temp.replace("-", "."))
        } else {
            stringBuilder.append("无时间限制")
        }
        helper?.setText(R.id.id_tv_coupons_date , stringBuilder.toString())
        helper?.setText(R.id.id_tv_price_num , (bean.showPrice/100).toString())
        // A threshold of 0 shows the no-threshold label; 10000 shows "满100可用".
        helper?.setText(R.id.id_tv_condition_num , if (bean.canUsePrice == 0) "无门槛优惠券" else "满${bean.canUsePrice/100}可用")
        // Both tags are set on every bind, because rows are reused and would otherwise keep the
        // last bean's tags.
        when(bean.labelState){
            1 -> {
                helper?.setGone(R.id.id_tv_tag_new , true)
                helper?.setGone(R.id.id_tv_tag_almost_expire , false)
            }
            2 -> {
                helper?.setGone(R.id.id_tv_tag_new , false)
                helper?.setGone(R.id.id_tv_tag_almost_expire , true)
            }
            else -> {
                helper?.setGone(R.id.id_tv_tag_new , false)
                helper?.setGone(R.id.id_tv_tag_almost_expire , false)
            }
        }
        // The click handler is set again on each bind, so it captures the bean currently shown in
        // this row.
        helper?.getView<View>(R.id.id_tv_use)?.click {
            listener?.toUseCoupon(bean)
        }
    }

    //region Listener
    interface OnClickToUseCouponListener{
        fun toUseCoupon(bean: CouponBean)
    }

    //endregion
}

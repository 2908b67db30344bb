/*
 * Binds each used or expired coupon to a row of layout_item_coupon in a BaseQuickAdapter list.
 * convert greys out the icon and title, and shows the used tag when adapterType is 0 and the
 * expired tag otherwise. It also maps the numeric type to a label, builds the validity range text
 * and shows the face value and threshold divided by 100.
 */
package com.cn.solveto.business.couponList.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import cn.sl.lib_component.CouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.solveto.R
import java.text.SimpleDateFormat

class UsedOrExpiredCouponListAdapter(private val mCtx: Context,
                                     private val adapterType:Int,
                                     dataList: List<CouponBean>)
    :BaseQuickAdapter<CouponBean,BaseViewHolder>(R.layout.layout_item_coupon,dataList) {

    @SuppressLint("SimpleDateFormat")
    override fun convert(helper: BaseViewHolder?, bean: CouponBean?) {
        // A null bean leaves the recycled row as it was, and every later call goes through
        // helper?., so a null helper does nothing either.
        if (null==bean){
            return
        }
        helper?.setImageResource(R.id.leftIV,R.drawable.img_money_off_coupon_unnormal)
        helper?.setTextColor(R.id.id_tv_coupons_name,ContextCompat.getColor(mCtx,R.color.color_70788c))
        //优惠券名称
        helper?.setText(R.id.id_tv_coupons_name,bean.title)

        // Passing true to setGone makes the tag visible, and each row touches only one of the two
        // tags.
        if(adapterType==0){
            //显示已使用标签
            helper?.setGone(R.id.id_iv_tag_used, true)
        }else{
            //显示已过期标签
            helper?.setGone(R.id.id_iv_tag_expired, true)
        }

        //优惠券类型
        when (bean.type) {
            //全课程优惠券
            1 -> {helper?.setText(R.id.id_tv_coupons_type, "全课程优惠券")}
            //多课程优惠券
            2 -> {helper?.setText(R.id.id_tv_coupons_type, "多课程优惠券")}
            //分类优惠券
            3 -> {helper?.setText(R.id.id_tv_coupons_type, "分类优惠券")}
            //学院优惠券
            4 -> {helper?.setText(R.id.id_tv_coupons_type, "学院优惠券")}
            //指定课程优惠券
            5 -> {helper?.setText(R.id.id_tv_coupons_type, "指定课程优惠券")}
            else -> {helper?.setText(R.id.id_tv_coupons_type, "无效")}
        }

        //优惠券时间段
        val sb = StringBuilder("有效期:")
        // An empty start time adds nothing, so the text can read 有效期:~ followed by the end date.
        if (TextUtils.isEmpty(bean.getTime)){
            sb.append("")
        }else{
            // Parsing and then formatting with yyyy-MM-dd keeps only the leading year-month-day
            // part, and the dashes are turned into dots for display.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val date = sdf.parse(bean.getTime)
            val dateStr = sdf.format(date)
            val desTime = dateStr.replace("-",".")
            sb.append(desTime)
        }
        // Without an end time, no ~ is added and the range ends in 无时间限制 instead.
        if (!TextUtils.isEmpty(bean.expiredTime)){
            sb.append("~")
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val date = sdf.parse(bean.expiredTime)
            val dateStr = sdf.format(date)
            sb.append(dateStr.replace("-","."))
        }else{
            sb.append("无时间限制")
        }
        helper?.setText(R.id.id_tv_coupons_date, sb.toString())

        //设置优惠券的面额
        helper?.setText(R.id.id_tv_price_num,(bean.showPrice/100).toString())
        //设置满减条件
        helper?.setText(R.id.id_tv_condition_num,  if (bean.canUsePrice == 0) "无门槛优惠券"
        else
            "满" + (bean.canUsePrice / 100) + "可用")
    }


}

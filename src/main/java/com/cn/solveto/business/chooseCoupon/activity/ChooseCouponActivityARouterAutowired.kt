/*
 * Fills ChooseCouponActivity's routed fields from its launching intent when ARouter.inject is
 * called on it. bookingId is read as an int, keeping the field's current value when the extra is
 * absent, and selectedCoupon is cast from a serializable extra to CouponBean.
 */
package com.cn.solveto.business.chooseCoupon.activity

import cn.sl.lib_component.CouponBean

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChooseCouponActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(o: Any?) {
        serializationService =  ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = o as ChooseCouponActivity?
        activity!!.mParamBookingId = activity.intent.getIntExtra("bookingId", activity.mParamBookingId)
        activity.mParamSelectedCouponBean = activity.intent.getSerializableExtra("selectedCoupon") as CouponBean?
    }


}

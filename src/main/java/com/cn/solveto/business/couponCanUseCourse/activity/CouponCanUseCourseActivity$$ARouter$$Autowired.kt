/*
 * Copies the "couponId", "showPrice" and "canUsePrice" intent extras into the matching
 * CouponCanUseCourseActivity fields when ARouter injects into that activity. If an extra is
 * absent, the field's current value is kept as the default, so couponId stays -1 and both prices
 * stay 0.
 */
package com.cn.solveto.business.couponCanUseCourse.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CouponCanUseCourseActivity$$ARouter$$Autowired` : ISyringe{
    private  var serializationService : SerializationService? =  null
    override fun inject(target:Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a CouponCanUseCourseActivity; any other object makes this cast throw.
        val substitute = target as CouponCanUseCourseActivity
        substitute.mParamCouponId = substitute.intent.getIntExtra("couponId", substitute.mParamCouponId)
        substitute.mParamShowPrice = substitute.intent.getIntExtra("showPrice", substitute.mParamShowPrice)
        substitute.mParamCanUsePrice = substitute.intent.getIntExtra("canUsePrice", substitute.mParamCanUsePrice)
    }
}

/*
 * Copies three int intent extras into matching OrderSuccessActivity fields when ARouter injects
 * it.
 */
package cn.sl.module_order.business.orderSuccess

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this class by name from the target class name
class `OrderSuccessActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws if inject is given anything other than an OrderSuccessActivity.
        val substitute = target as OrderSuccessActivity
        // Each extra falls back to the field's current value, so a missing key leaves the field
        // unchanged, for instance at 0.
        substitute.mLessonId = substitute.intent.getIntExtra("INTENT_COURSE_ID", substitute.mLessonId)
        substitute.mUserId = substitute.intent.getIntExtra("INTENT_USER_ID", substitute.mUserId)
        substitute.mPageFromType = substitute.intent.getIntExtra("ORDER_SUCCESS_FROM_PAGE_TYPE", substitute.mPageFromType)
    }
}

/*
 * Copies the "title" extra from the activity's launching intent into mTitleString when ARouter
 * injects, and keeps the field's current value when the extra is missing.
 */
package cn.sl.module_course.business.checkMoreTraining.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `CheckMoreTrainingActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is given any other object.
        val substitute = target as CheckMoreTrainingActivity

        substitute.mTitleString = substitute.intent.getStringExtra("title") ?: substitute.mTitleString
    }
}

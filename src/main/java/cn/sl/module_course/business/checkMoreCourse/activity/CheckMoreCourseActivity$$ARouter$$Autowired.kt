/*
 * Copies the "checkCourseType" and "title" intent extras into a CheckMoreCourseActivity's fields
 * when ARouter injects it, and keeps each field's current value when its extra is missing.
 */
package cn.sl.module_course.business.checkMoreCourse.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CheckMoreCourseActivity$$ARouter$$Autowired` : ISyringe {

    //解析器
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The target must be a CheckMoreCourseActivity; any other type makes this cast throw
        // ClassCastException.
        val substitute = target as CheckMoreCourseActivity

        substitute.mTypeString = substitute.intent.getStringExtra(
            "checkCourseType") ?: substitute.mTypeString

        substitute.mTitleString = substitute.intent.getStringExtra(
            "title") ?: substitute.mTitleString
    }

}

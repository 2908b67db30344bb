/*
 * Copies the check_user_id int extra from the activity's intent into its mCheckUserId field when
 * ARouter injection runs.
 */
package cn.sl.module_common.business.userSpace.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UserSpaceNewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as UserSpaceNewActivity
        // When the intent lacks the extra, the field keeps its current value.
        target.mCheckUserId = target.intent.getIntExtra("check_user_id", target.mCheckUserId)

    }
}

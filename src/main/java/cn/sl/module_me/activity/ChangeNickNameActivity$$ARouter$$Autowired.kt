/*
 * Copies the launching intent's extras into a ChangeNickNameActivity's autowired fields when
 * ARouter injects it; the activity triggers this at the start of setupView, before the presenter
 * reads the values.
 */
package cn.sl.module_me.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChangeNickNameActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val tar = `object` as ChangeNickNameActivity
        // A missing "userName" extra becomes an empty string instead of null, which matches the
        // field's non-null type.
        tar.mOriginUserName = tar.intent.getStringExtra("userName") ?: ""
        // Missing boolean and int extras fall back to the field's current value, which is false or
        // 0 unless it was set earlier.
        tar.isAlreadyChangeName = tar.intent.getBooleanExtra("isAlreadyChangeName", tar.isAlreadyChangeName)
        tar.mCurrentCoin = tar.intent.getIntExtra("currentCoin", tar.mCurrentCoin)
    }
}

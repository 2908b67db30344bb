/*
 * Copies the launching intent's "id" extra into AccountNewbieGiftBindPhoneActivity.newbieGiftId
 * when ARouter injects that activity.
 */
package cn.sl.module_account.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AccountNewbieGiftBindPhoneActivity$$ARouter$$Autowired` : ISyringe   {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        
        val substitute = target as AccountNewbieGiftBindPhoneActivity
        
        
        // With no "id" extra in the intent, newbieGiftId keeps its current value, which is -1
        // unless already set.
        substitute.newbieGiftId = substitute.intent.getIntExtra("id",substitute.newbieGiftId)
    }
}

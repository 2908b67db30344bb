/*
 * Fills a ChangeSignatureActivity's sign field from the launching intent when ARouter injects it;
 * a missing "sign" extra becomes an empty string, which the activity then replaces with a default
 * text.
 */
package cn.sl.module_me.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChangeSignatureActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val tar = `object` as ChangeSignatureActivity
        tar.mOriginalSign = tar.intent.getStringExtra("sign") ?: ""
    }
}

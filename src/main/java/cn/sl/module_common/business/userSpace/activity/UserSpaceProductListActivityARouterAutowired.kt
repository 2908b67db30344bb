/*
 * Fills UserSpaceProductListActivity's two route fields from its launching intent, reached through
 * ARouter's inject(this) call in setupView. Each getIntExtra falls back to the field's current
 * value, so an absent extra leaves it at -1.
 */
package cn.sl.module_common.business.userSpace.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * <p>注入实现类</p>
 */
class `UserSpaceProductListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as UserSpaceProductListActivity
        substitute.mCheckUserId = substitute.intent.getIntExtra("checkUserId", substitute.mCheckUserId)
        substitute.mProductType = substitute.intent.getIntExtra("productType", substitute.mProductType)
    }
}

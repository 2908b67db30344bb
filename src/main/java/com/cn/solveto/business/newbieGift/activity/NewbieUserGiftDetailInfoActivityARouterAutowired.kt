/*
 * Copies the launch intent's int extra "id" into newbieGiftId when ARouter injects the activity;
 * if the extra is missing, the field keeps its current value, -1 by default.
 */
package com.cn.solveto.business.newbieGift.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Injects @Autowired fields; ARouter looks this class up by name.
class `NewbieUserGiftDetailInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be this activity; any other object throws ClassCastException.
        val substitute = target as NewbieUserGiftDetailInfoActivity

        substitute.newbieGiftId = substitute.intent.getIntExtra("id", substitute.newbieGiftId)

    }
}

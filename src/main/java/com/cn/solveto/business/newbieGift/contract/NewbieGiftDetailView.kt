/*
 * Callbacks that the detail presenter invokes on its screen: details loaded, gift claimed, or
 * phone binding required.
 */
package com.cn.solveto.business.newbieGift.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.NewbieGiftDetailBean

interface NewbieGiftDetailView : IBaseMvpView {
    fun onRequestDetailDataSuccess(detailBean: NewbieGiftDetailBean)

    fun onGetGiftDataSuccess()


    /**
     * 需要去绑定手机号
     */
    fun needToBindPhone()


}

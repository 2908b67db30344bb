/*
 * Callbacks the charge-log presenter calls with a non-empty record list, or on any failure.
 */
package cn.sl.module_account.chargeLog.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.UserChargeLogBean

interface ChargeLogView : IBaseMvpView {
    fun onGetDataSuccess(dataList: List<UserChargeLogBean>)
    fun onGetDataFailed()
}

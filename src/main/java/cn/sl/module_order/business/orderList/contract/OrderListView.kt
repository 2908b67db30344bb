/*
 * Callbacks a presenter uses to hand a loaded order list, or its failure, to the screen.
 */
package cn.sl.module_order.business.orderList.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.UserCourseOrderBean

interface OrderListView : IBaseMvpView {

    fun onGetDataSuccess(dataList: List<UserCourseOrderBean>)
    fun onGetDataFailed()

}

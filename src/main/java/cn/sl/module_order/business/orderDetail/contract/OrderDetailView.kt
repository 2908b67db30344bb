/*
 * Callbacks for the order-detail screen: loaded order data with a coin count, and cancel and
 * delete success.
 */
package cn.sl.module_order.business.orderDetail.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.OrderInfoNewBean

interface OrderDetailView : IBaseMvpView {

    fun onGetDataSuccess(orderInfoNewBean: OrderInfoNewBean , userNowCoins: Int)

    fun onCancelOrderSuccess()

    fun onDeleteOrderSuccess()

}

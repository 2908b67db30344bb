/*
 * Loads the MasterUser's course orders and deletes single orders, reporting load outcomes to the
 * attached OrderListView. Both calls pass the openId and token from MasterUser. Each reads mvpView
 * with !!, so a view must be attached both when the call is made and when its result arrives.
 */
package cn.sl.module_order.business.orderList.contract

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequestHelper
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_component.UserCourseOrderBean

class OrderListPresenter : EkBasePresenter<OrderListView>() {

    fun getData() {
        HttpRequestHelper
                .userCourseOrderList(MasterUser.openId(), MasterUser.userToken())
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({
                    // An order list counts as loaded only when the call succeeded, carried data
                    // and the list is non-empty; an empty list reaches onGetDataFailed just like
                    // an error does.
                    if (it.isSuccess && it.isHaveResponseData) {
                        val dataList: List<UserCourseOrderBean> = it.responseData
                        if (dataList.isNotEmpty()) {
                            mvpView!!.onGetDataSuccess(dataList)
                            // Leaving the lambda here keeps the failure callback below from also
                            // firing.
                            return@subscribe
                        }
                    }
                    mvpView!!.onGetDataFailed()
                }, {
                    mvpView!!.onGetDataFailed()
                })
    }


    /**
     * The result is logged. On failure the list is reloaded so the view shows the server state.
     */
    fun delete(id: Int) {
        HttpRequestHelper
                .deleteCourseOrder(id, MasterUser.openId(), MasterUser.userToken())
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({
                    if (it.isSuccess) {
                        LogUtils.e("UserOrderListPresenter", "删除成功")
                    } else {
                        LogUtils.e("UserOrderListPresenter", "删除失败")
                        getData()
                    }
                }, {
                    LogUtils.e("UserOrderListPresenter", "删除异常")
                    getData()
                })
    }

}

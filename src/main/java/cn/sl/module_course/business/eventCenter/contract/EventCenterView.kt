/*
 * Callbacks that the event-center presenter uses to deliver a loaded page or to report a failed
 * request.
 */
package cn.sl.module_course.business.eventCenter.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.EventBean

interface EventCenterView : IBaseMvpView {
    fun onGetDataSuccess(dataList: List<EventBean>)
    fun onGetDataFailed()
}

/*
 * Callbacks the presenter uses to report loaded events and reward claims; failure messages may be
 * null when no server or error text exists.
 */
package cn.sl.module_course.business.trainingEvent.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.GetTrainingEventResult
import cn.sl.lib_component.TrainingEvent

interface TrainingEventView :IBaseMvpView{
    fun onGetRewardSuccess(eventBean: TrainingEvent, resultBean: GetTrainingEventResult)

    fun onGetRewardFailed(msg: String?)

    fun onLoadTrainingEventSuccess(dataList: List<TrainingEvent>)

    fun onLoadTrainingEventFailed(msg: String?)
}

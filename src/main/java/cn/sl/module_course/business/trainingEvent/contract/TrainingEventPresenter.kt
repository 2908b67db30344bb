/*
 * Loads the user's training events and claims a reward for one of them, reporting each outcome to
 * the attached TrainingEventView. Both requests send the master user's open id and token and are
 * scheduled and bound to the view's lifecycle owner. Because of the non-null assertions, a view
 * must be attached when either method is called. A successful claim starts a fresh list load.
 */
package cn.sl.module_course.business.trainingEvent.contract

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_component.TrainingEvent
import cn.sl.lib_resource.dialog.SpotDialog

import io.reactivex.functions.Consumer

class TrainingEventPresenter : EkBasePresenter<TrainingEventView>() {
    fun requestTrainingEvent() {
        val observable = HttpRequest.createApiService()
                .trainingEventList(MasterUser.openId(),MasterUser.userToken())
                .applySchedulers()
        observable.asOnMain(mvpView!!.getLifecycleOwner())
                .subscribe(Consumer {
                    // An empty list counts as a failure and reports the server message.
                    if (it.isSuccess && it.isHaveResponseData && !it.responseData.isEmpty()) {
                        mvpView?.onLoadTrainingEventSuccess(it.responseData)
                    } else {
                        mvpView?.onLoadTrainingEventFailed(it.msg)
                    }

                }, Consumer {
                    mvpView?.onLoadTrainingEventFailed(it.message)
                })
    }

    fun getReward(bean: TrainingEvent) {
        // The dialog is shown before the request and dismissed first in both the result path and
        // the error path.
        SpotDialog.showProgressDialog(mvpView!!.getViewContext())
        val observable = HttpRequest.createApiService()
                .getTrainingEventReward(MasterUser.openId(),MasterUser.userToken(),bean.id)
                .applySchedulers()
        observable.asOnMain(mvpView!!.getLifecycleOwner())
                .subscribe(
                        Consumer {
                            SpotDialog.dismissProgress()
                            if (it.isSuccess && it.isHaveResponseData) {
                                // Reloads the list so the claimed event's state refreshes, then
                                // passes the claim result to the view.
                                requestTrainingEvent()
                                mvpView?.onGetRewardSuccess(bean, it.responseData)
                            } else {
                                mvpView?.onGetRewardFailed(it.msg)
                            }
                        },
                        Consumer {
                            SpotDialog.dismissProgress()
                            mvpView?.onGetRewardFailed(it.message)
                        }
                )

    }
}

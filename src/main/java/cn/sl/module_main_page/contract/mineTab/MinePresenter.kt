/*
 * Sends the mine tab's three network requests through HttpRequest's API service, using MasterUser
 * for the user id, token and open id, and reports results to the MineContract.View it was built
 * with. Each request goes through applySchedulers and then asOnMain with the view's lifecycleOwner
 * before subscribing, so the view must be able to supply that owner when a request starts.
 */
package cn.sl.module_main_page.contract.mineTab

import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.toJson
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.UIUtil
import io.reactivex.functions.Consumer

class MinePresenter(private val mvpView: MineContract.View) : MineContract.Presenter {

    private val TAG = "MinePresenter"


    override fun requestUserInfo() {
        HttpRequest.createApiService().requestUserInfo(MasterUser.userId())
                .applySchedulers()
                .asOnMain(mvpView.lifecycleOwner)
                .subscribe(Consumer { bean ->
                    if (bean.status == 0 && bean.msg != null && bean.msg.isNotEmpty()) {
                        mvpView.onGetUserInfo(bean.msg[0])
                        return@Consumer
                    }
                    UIUtil.showToast(mvpView.getViewContext(), "获得用信息失败")
                }, Consumer {
                    UIUtil.showToast(mvpView.getViewContext(), "获得用信息失败")
                })
    }

    override fun requestNewbieGift() {
        HttpRequest.createApiService().newbieGiftList(MasterUser.userToken(), MasterUser.openId())
                .applySchedulers()
                .asOnMain(mvpView.lifecycleOwner)
                .subscribe(Consumer {
                    if (it.isSuccess && it.isHaveResponseData) {
                        val giftList = it.responseData
                        // Only the first gift entry is delivered. A failed response, an empty list
                        // or an error leaves the view uncalled.
                        if (giftList.isNotEmpty()) {
                            mvpView.onGetNewbieGift(it.responseData[0])
                        }
                    }
                }, Consumer { throwable ->
                })
    }

    override fun notifyCheckCouponNotice() {
        HttpRequest.createApiService().notifyCheckCouponNotice(MasterUser.openId(),MasterUser.userToken())
                .applySchedulers()
                .asOnMain(mvpView.lifecycleOwner)
                .subscribe(Consumer {
                    LogUtils.e(TAG,"上报查看优惠券通知结果->${it.toJson()}")
                }, Consumer { throwable ->
                })
    }



}

/*
 * Fetches a list of money-off promotion popups and shows them one at a time as dialogs, in the
 * order the server returns them. The field mShowPopWindowIndex marks the current position. Closing
 * a dialog, acting on it, skipping it under a display rule, or finishing a coupon request each
 * advances the index and calls showPopWindow again, which forms the chain. For logged-out users,
 * rows in a local table keyed by popup id enforce the display rules; for logged-in users, every
 * popup is shown and its display is reported to the server. getMvpView() must be non-null
 * throughout, since it is dereferenced with !!.
 */
package cn.sl.module_main_page.contract.indexTab

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.daoManager.MoneyOffEventPopWindowControlDBManager
import cn.sl.lib_base.daoManager.entity.MoneyOffEventPopWindowControl
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.toJson
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_component.MoneyOffEventPopupWindowBean
import cn.sl.lib_resource.dialog.SpotDialog
import cn.sl.module_main_page.fragment.course.EventPopOffWindowDialog
import cn.sl.module_main_page.fragment.other.GetCouponSuccessDialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.schedulers.Schedulers

class CoursePresenter : EkBasePresenter<CourseView>() {
    private val TAG = "CoursePresenter"

    /**
     * Position within the list being shown. It is reset to 0 when a new non-empty list arrives,
     * and it is incremented before every recursive showPopWindow call, so each popup is visited at
     * most once per list.
     */
    private var mShowPopWindowIndex = 0

    /**
     * Keeps a reference to the most recent dialog so that a new request can dismiss it before the
     * chain restarts from index 0.
     */
    private var mCurrentShowEventPopDialog: DialogFragment? = null

    //请求优惠活动弹窗列表信息
    fun reqMoneyOffEventPopupWindowInfo() {
        LogUtils.e(TAG, "请求弹窗信息")
        //如果当前有显示的活动弹窗，将其关闭
        mCurrentShowEventPopDialog?.dismiss()

        // Logged-out users send an empty map, so the server receives no token or openid.
        val params = if (MasterUser.isLogined()) {
            mapOf("token" to MasterUser.userToken(), "openid" to MasterUser.openId())
        } else {
            emptyMap()
        }
        HttpRequest.createApiService()
            .moneyOffEventPopupWindowList(params)
            .applySchedulers()
            .asOnMain(getMvpView()!!.lifecycleOwner)
            .subscribe({
                // A failed or empty response, or an error, leaves the index and any open dialog
                // unchanged, and nothing new is shown.
                if (it.isSuccess && it.isHaveResponseData && it.responseData.isNotEmpty()) {
                    LogUtils.e(TAG, it.responseData.toJson())
                    mShowPopWindowIndex = 0
                    showPopWindow(it.responseData)
                }
            }, {

            })
    }

    //显示弹窗列表
    private fun showPopWindow(dataList: List<MoneyOffEventPopupWindowBean>) {
        // This is the end of the chain: once the index passes the last item, nothing further is
        // shown.
        if (mShowPopWindowIndex >= dataList.size) {
            return
        }
        LogUtils.e(TAG, "显示索引:$mShowPopWindowIndex")
        //显示位置按照返回列表的顺序逐条显示
        //如果是登录状态，不做处理
        //如果是为登录状态，则按照指定条件进行显示
        val tempBean = dataList[mShowPopWindowIndex]
        if (!MasterUser.isLogined()) {
            // showRule 1 means show once ever. Any stored row for this id causes a skip to the
            // next item. Otherwise a row with a null time is saved before the dialog is shown.
            if (tempBean.showRule == 1) {
                //只显示一次
                val existList = MoneyOffEventPopWindowControlDBManager.findEntityById(tempBean.id)
                if (existList.isNotEmpty()) {
                    mShowPopWindowIndex++
                    showPopWindow(dataList)
                    return
                }
                MoneyOffEventPopWindowControlDBManager.addEntity(
                    MoneyOffEventPopWindowControl(
                        null,//自增
                        tempBean.id, //弹窗列表所对应的id
                        null
                    )
                )
            } else if (tempBean.showRule == 2) {
                //考虑控制显示的频率
                val existList = MoneyOffEventPopWindowControlDBManager.findEntityById(tempBean.id)
                if (existList.isEmpty()) {
                    MoneyOffEventPopWindowControlDBManager.addEntity(
                        MoneyOffEventPopWindowControl(
                            null,//自增
                            tempBean.id,
                            System.currentTimeMillis()
                        )
                    )
                } else {
                    // A showRule 2 row is always inserted here with a time, which the !! relies
                    // on. Rows saved by showRule 1 carry null.
                    val lastCacheShowTime = existList[0].lastShowTime!!
                    val currentTime = System.currentTimeMillis()
                    // The elapsed milliseconds are converted to days. If the popup was last shown
                    // 20 hours ago, 20/24 ≈ 0.83 < 1, so it is skipped. If it was shown 25 hours
                    // ago, 25/24 ≈ 1.04, so it is shown and the stored time is refreshed.
                    if ((currentTime - lastCacheShowTime) / (24 * 60 * 60 * 1000.0) < 1) {
                        mShowPopWindowIndex++
                        showPopWindow(dataList)
                        return
                    }
                    val cache = existList[0]
                    cache.lastShowTime = System.currentTimeMillis()
                    MoneyOffEventPopWindowControlDBManager.updateEntity(cache)
                }
            }
        }
        // Only logged-in users are reported, and for them the showRule checks above are bypassed
        // entirely.
        if (MasterUser.isLogined()) {
            //上报活动弹窗显示事件
            reportShowEventPopWindow(tempBean.id)
        }

        //显示dialog
        val eventPopOffWindowDialog = EventPopOffWindowDialog.newDialog(tempBean.imageUrl)
        mCurrentShowEventPopDialog = eventPopOffWindowDialog
        eventPopOffWindowDialog.clickListener = object : EventPopOffWindowDialog.OnClickListener {
            override fun onClickClose() {
                mShowPopWindowIndex++
                showPopWindow(dataList)
            }

            override fun onClickDisplay() {
                //启动对应的功能页面
                when (tempBean.urlType) {
                    // The meaning of url depends on urlType. Types 2, 4, 7 and 8 parse it as a
                    // numeric id, and type 5 parses it as a tab index. toInt throws if the text is
                    // not numeric.
                    0 -> {
                        //显示H5页面

                        RouterUtil.toH5PreviewActivity(tempBean.url, "")
                    }
                    1 -> {
                        //启动外部URL
                        if (!TextUtils.isEmpty(tempBean.url)) {
                            val intent = Intent()
                            val uri = Uri.parse(tempBean.url)
                            intent.data = uri
                            getMvpView()!!.viewContext.startActivity(intent)
                        }
                    }
                    2 -> {
                        //课程包详情页面
                        RouterUtil.toCourseDetailActivity(tempBean.url!!.toInt())
                    }
                    3 -> {
                        //课程包列表
                        RouterUtil.toCheckMoreCourseActivity(tempBean.url!!)
                    }
                    4 -> {
                        RouterUtil.toCollegeDetailInfo(tempBean.url!!.toInt())
                    }
                    5 -> {
                        if (!TextUtils.isEmpty(tempBean.url)) {
                            //切换tab标签方式
                            val busMsg = BusMessageEvent<Int>(12288)
                            busMsg.messageData = tempBean.url!!.toInt()
                            BusProvider.postEvent(busMsg)
                        }
                    }
                    6 -> {
                        RouterUtil.toGoToArtreePracice()
                    }
                    7 -> {
                        //新手礼包页面
                        if (!MasterUser.isLogined()) {
                            RouterUtil.toLoginActivity()
                        } else {
                            ARouter.getInstance()
                                .build("/moduleDiscount/NewbieUserGift/Activity")
                                .withInt("id",tempBean.url!!.toInt())
                                .navigation()
                        }
                    }
                    8 -> {
                        //领取大礼包
                        if (!MasterUser.isLogined()) {
                            RouterUtil.toLoginActivity()
                        } else {
                            //领取优惠券
                            getCoupon(tempBean.url!!.toInt(), dataList)
                            // Returns early because getCoupon advances the chain itself once its
                            // request finishes. Without this, the next popup would appear twice.
                            return
                        }
                    }

                }
                // After any other choice, including an unknown urlType or a redirect to login, the
                // next popup follows immediately.
                mShowPopWindowIndex++
                showPopWindow(dataList)
            }
        }
        // The current time is appended to the tag so that each dialog is added under a distinct
        // fragment tag.
        eventPopOffWindowDialog.show(
            (getMvpView()!!.viewContext as AppCompatActivity).supportFragmentManager,
            "_event_dialog_${System.currentTimeMillis()}"
        )
    }

    //领取优惠券
    private fun getCoupon(id: Int, dataList: List<MoneyOffEventPopupWindowBean>) {
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)
        HttpRequest.createApiService().getNewbieGift(
            id,
            MasterUser.userToken(),
            MasterUser.openId()
        )
            .applySchedulers()
            .asOnMain(getMvpView()!!.lifecycleOwner)
            .subscribe({
                // The chain is advanced before the status is checked, so the next popup appears
                // whatever the outcome. Status 0 shows a toast and then the success dialog. Status
                // 10000 opens the bind-phone page with the same id. Any other status shows the
                // server's message.
                mShowPopWindowIndex++
                showPopWindow(dataList)
                SpotDialog.dismissProgress()
                when (it.statusCode) {
                    0 -> {
                        UIUtil.showToast("领取成功")
                        showGetGiftDialog()
                    }
                    10000 -> {
                        ARouter.getInstance()
                            .build("/moduleAccount/AccountNewbieGiftBindPhoneActivity/Activity")
                            .withInt("id", id)
                            .navigation()
                    }
                    else -> {
                        UIUtil.showToast(it.msg)
                    }
                }
            }, {
                // On a network error, the progress dialog is hidden and the chain still moves on,
                // so one failed request does not stop the remaining popups.
                SpotDialog.dismissProgress()
                mShowPopWindowIndex++
                showPopWindow(dataList)
            })
    }

    //展示领取大礼包成功Dialog
    private fun showGetGiftDialog() {
        GetCouponSuccessDialogFragment.showDialog((getMvpView()!!.viewContext as AppCompatActivity).supportFragmentManager)
    }

    @SuppressLint("CheckResult")
    private fun reportShowEventPopWindow(id: Int) {
        // This is fire-and-forget. It subscribes and observes on the io scheduler, is not tied to
        // the view's lifecycle, only logs the server message, and ignores errors.
        HttpRequest.createApiService().reportShowMoneyOffEventPopWindow(
            id,
            MasterUser.openId(),
            MasterUser.userToken()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                LogUtils.e(TAG, "上报显示优惠活动弹窗结果:${it.msg}")
            }, {

            })
    }
}

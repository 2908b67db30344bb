/*
 * Shows the user's study course list in a pull-to-refresh RecyclerView and switches among a
 * loading bar, an empty layout and a not-logged-in layout. onViewCreated registers with the event
 * bus, wires the views and, if the user is logged in, calls requestData. The result goes to
 * requestDataSuccess, requestDataFailed or requestDataException; each one hides the loader, ends
 * any refresh and picks which layout to show. Bus events for login, logout and several other codes
 * either re-run the request or clear the list. mStudyBeanList is the list the adapter shows; it is
 * only changed in place, and each change is followed by a notify call.
 */
package cn.sl.module_main_page.fragment.study

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.DialogUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_component.MyStudyBean
import cn.sl.lib_resource.popWindow.TabStudyPopWindow
import cn.sl.module_main_page.R
import cn.sl.module_main_page.fragment.study.adapter.StudyAdapter

import com.alibaba.android.arouter.launcher.ARouter
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TabStudyFragment : Fragment() {
    private var mContext: Context? = null
    private val TAG = "TabNewStudyFragment"

    /**
     * 如已经掌握课程信息列表
     */
    private val mMyStudyInfoRV: RecyclerView by lazy { view?.findViewById<RecyclerView>(R.id.myStudyRV) as RecyclerView }

    /**
     * 下啦刷新组件
     */
    private val tkRefreshLayout: TwinklingRefreshLayout by lazy { view?.findViewById<TwinklingRefreshLayout>(R.id.tkLayout) as TwinklingRefreshLayout }
    /**
     * Shown while a request started from onViewCreated or a bus event is running; all three result
     * handlers hide it, and a pull-to-refresh does not show it.
     */
    private val loadingPB: ProgressBar by lazy { view?.findViewById<ProgressBar>(R.id.loadingPB) as ProgressBar }
    /**
     * 空布局
     */
    private val noDataLayout: View by lazy { view?.findViewById<View>(R.id.noDataLayout) as View }
    /**
     * 未登录布局
     */
    private val noLoginLayout: View by lazy { view?.findViewById<View>(R.id.noLoginLayout) as View }
    private val noDataBtn: View by lazy { view?.findViewById<View>(R.id.noDataBtn) as View }
    private val loginBtn: View by lazy { view?.findViewById<View>(R.id.loginBtn) as View }

    /**
     * 菜单
     */
    private val menuView: View by lazy { view?.findViewById<View>(R.id.menuView) as View }
    /**
     * 搜索
     */
    private val searchView: View by lazy { view?.findViewById<View>(R.id.searchView) as View }


    /**
     * Passed to the adapter and kept across requests, so requestDataException can tell whether
     * anything was loaded before.
     */
    private val mStudyBeanList = mutableListOf<MyStudyBean.DataBean>()
    /**
     * Built lazily because it needs mContext, which is only set in onAttach; its first use is in
     * initViews, after attachment, so the !! holds there.
     */
    private val mAdapter: StudyAdapter by lazy { StudyAdapter(mContext!!, mStudyBeanList) }

    companion object {
        @JvmStatic
        fun newInstance() = TabStudyFragment()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_study, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here and unregistered in onDestroyView, so bus events that change views are
        // only handled while the view exists.
        BusProvider.register(this)
        initViews()
        bindListeners()

        // When logged out, initViews has already shown noLoginLayout and no request is made.
        if (MasterUser.isLogined()) {
            loadingPB.visibility = View.VISIBLE
            requestData()
        }


    }

    private fun initViews() {

        mMyStudyInfoRV.vertical()
        mMyStudyInfoRV.adapter = mAdapter
        // Called when a course marked as updated is clicked: the mark is removed from that one
        // row, and the list is then checked for any marks that remain.
        mAdapter.listener = object : StudyAdapter.ClickCourseWhichHaveUpdateListener{
            override fun onClickCourseWhichHaveUpdate(position: Int) {
                // The adapter position indexes mStudyBeanList directly, so the list must only
                // change along with a notify call.
                val bean = mStudyBeanList[position]
                bean.isCourseUpdated = false
                mAdapter.notifyItemChanged(position)
                // 检查是否还有带更新标记的课程
                var isEmpty = true
                // isEmpty stays true only if no course in the list still has isCourseUpdated set.
                mStudyBeanList.forEach {
                    if (it.isCourseUpdated) {
                        isEmpty = false
                        return@forEach
                    }
                }
                if (isEmpty){
                    // Posted only after the last update mark is cleared, not on each click; the
                    // number is sent as-is.
                    BusProvider.postSimpleEvent(12304)
                }
            }
        }

        if (!MasterUser.isLogined()) {
            noLoginLayout.visibility = View.VISIBLE
        }

        val headerView = ProgressLayout(mContext)
        with(tkRefreshLayout) {
            setHeaderView(headerView)
            // Only pull-down refresh is enabled; load-more and over-scroll are turned off, so each
            // refresh reloads the whole list.
            setOverScrollRefreshShow(false)
            setEnableLoadmore(false)
            setEnableOverScroll(false)
            setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                    super.onRefresh(refreshLayout)
                    // requestData runs 100 ms after the pull; the finishRefreshing call in each
                    // result handler closes the header again.
                    Handler().postDelayed({ requestData() }, 100)
                }
            })
        }
    }

    /**
     * Cache, collection and history entries are in the popup menu; search and login open routes
     * directly, and the empty-layout button only posts a bus code.
     */
    private fun bindListeners() {
        //菜单
        menuView click { showDropDownMenu(menuView) }
        //搜索
        searchView click { ARouter.getInstance().build("/moduleCourse/SearchCourse/Activity").navigation() }
        //空布局按钮
        noDataBtn click { BusProvider.postSimpleEvent(196609) }
        //前往登录
        loginBtn click { ARouter.getInstance().build("/moduleAccount/Login/activity").navigation() }


    }

    internal fun requestData() {
        // Token and openid are read at call time, so a request made after login or logout uses the
        // current user's values.
        val params = hashMapOf<String, Any>("token" to MasterUser.userToken(), "openid" to MasterUser.openId())
        HttpRequest.createApiService().requestMyStudyList(params)
                .applySchedulers()
                .asOnMain(this)
                .subscribe({ result ->
                    if (result.isSuccess && result.isHaveResponseData) {
                        // Both the success flag and response data are needed; otherwise the server
                        // status code goes to requestDataFailed, and a thrown error goes to
                        // requestDataException.
                        requestDataSuccess(result.responseData)
                    } else {
                        requestDataFailed(result.statusCode)
                    }
                }) { throwable -> requestDataException() }
    }

    private fun requestDataSuccess(result: List<MyStudyBean.DataBean>?) {
        loadingPB.visibility = View.GONE
        noDataLayout.visibility = View.GONE
        noLoginLayout.visibility = View.GONE
        tkRefreshLayout.finishRefreshing()

        // If the result is null or empty, noDataLayout is shown and the list is hidden but not
        // cleared, so items from an earlier load stay in mStudyBeanList.
        if (null != result && !result.isEmpty()) {
            tkRefreshLayout.visibility = View.VISIBLE
            mStudyBeanList.clear()
            mStudyBeanList.addAll(result)
            mAdapter.notifyDataSetChanged()
        } else {
            noDataLayout.visibility = View.VISIBLE
            tkRefreshLayout.visibility = View.GONE
        }
    }

    private fun requestDataFailed(errorType: Int) {
        tkRefreshLayout.finishRefreshing()
        loadingPB.visibility = View.GONE
        noDataLayout.visibility = View.GONE
        noLoginLayout.visibility = View.GONE
        // Status -2 shows the login prompt and any other status shows the empty layout;
        // tkRefreshLayout keeps whatever visibility it had.
        if (errorType == -2) {
            noLoginLayout.visibility = View.VISIBLE
        } else {
            noDataLayout.visibility = View.VISIBLE
        }
    }

    private fun requestDataException() {
        tkRefreshLayout.finishRefreshing()
        loadingPB.visibility = View.GONE
        noDataLayout.visibility = View.GONE
        noLoginLayout.visibility = View.GONE
        // After a network error, items loaded earlier stay on screen; the empty layout appears
        // only if nothing was ever loaded.
        if (mStudyBeanList.size == 0) {
            noDataLayout.visibility = View.VISIBLE
            tkRefreshLayout.visibility = View.GONE
        }
        UIUtil.showToast(mContext, "网络连接断开,请检查网络")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMessageEvent(messageEvent: BusMessageEvent<Any>) {
        // Login and the listed reload codes hide the placeholders and show the loader before
        // requesting; logout shows the login prompt and empties the list.
        when (messageEvent.messageCode) {
            //登录成功
            4096 -> {
                Logger.t(TAG).e("接受到[登录]成功事件")
                noLoginLayout.visibility = View.GONE
                noDataLayout.visibility = View.GONE
                loadingPB.visibility = View.VISIBLE
                requestData()
            }
            //退出登录
            4097 -> {
                Logger.t(TAG).e("接受到[登出]成功事件")
                noLoginLayout.visibility = View.VISIBLE
                loadingPB.visibility = View.GONE
                noDataLayout.visibility = View.GONE
                tkRefreshLayout.visibility = View.GONE
                //清空数据
                mStudyBeanList.clear()
                mAdapter.notifyDataSetChanged()
            }
            // These codes reload the list in the same way as the login event; the numbers are
            // matched as-is.
            12308, 12313, 12325, 806556737 ->{
                noLoginLayout.visibility = View.GONE
                noDataLayout.visibility = View.GONE
                loadingPB.visibility = View.VISIBLE
                requestData()
            }
        }
    }

    /**
     * 下拉菜单
     */
    private fun showDropDownMenu(targetView: View) {
        // The cache and collection entries need a logged-in user and otherwise show a login
        // dialog; history opens without that check. Every entry dismisses the popup first.
        val customPopWindow = TabStudyPopWindow(mContext)
        customPopWindow.initViews()
        customPopWindow.setOnClickListener(object : TabStudyPopWindow.OnClickListener {
            override fun onClickCache() {
                customPopWindow.dismiss()
                if (!MasterUser.isLogined()) {
                    DialogUtil.showLoginDialog(fragmentManager, "无法查看缓存课程", "登录注册后才能查看缓存课程哦~")
                    return
                }
                ARouter.getInstance().build("/moduleCommon/MyVideoCache/Activity").navigation()
            }

            override fun onClickCollection() {
                customPopWindow.dismiss()
                if (!MasterUser.isLogined()) {
                    DialogUtil.showLoginDialog(fragmentManager, "无法查看我的收藏", "登录注册后才能查看我的收藏哦~")
                    return
                }
                ARouter.getInstance().build("/moduleMe/myCollection/Activity").navigation()
            }

            override fun onClickHistory() {
                customPopWindow.dismiss()
                ARouter.getInstance().build("/moduleMe/myBrowseHistory/Activity").navigation()
            }
        })
        customPopWindow.showPopupWindow(targetView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with BusProvider.register in onViewCreated, so each view creation registers once.
        BusProvider.unRegister(this)
    }

}

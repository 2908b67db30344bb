/*
 * Hosts a two-page study screen, a course page and a training page, in a ViewPager with a sliding
 * tab strip, and switches between that content and a login prompt based on the user's login state.
 * After the view is created, the fragment registers on the event bus, builds the pages and wires
 * the clicks. Later bus events show or hide the content and tell every page to refresh. The page
 * list is shared by the pager adapter, the share button and the refresh loops, so its order
 * (course first, training second) matters throughout. The bus registration is undone in
 * onDestroyView.
 */
package cn.sl.module_main_page.fragment.study

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.DialogUtil
import cn.sl.lib_resource.popWindow.TabStudyPopWindow
import cn.sl.module_main_page.R
import cn.sl.module_main_page.fragment.study.adapter.TabStudyTabAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TabNewStudyFragment : Fragment() {

    private var mContext: Context? = null

    /**
     * Each view field is looked up once, on first access, and then cached. The cast fails if the
     * field is first read while the fragment has no view, so these fields may only be touched
     * between onViewCreated and onDestroyView.
     */
    private val slidingTabLayout by lazy { view?.findViewById<View>(R.id.slidingTabLayout) as SlidingTabLayout }
    private val searchView by lazy { view?.findViewById<View>(R.id.searchView) as View }
    private val menuView by lazy { view?.findViewById<View>(R.id.menuView) as View }
    private val shareView by lazy { view?.findViewById<View>(R.id.shareView) as View }
    private val contentViewPager by lazy { view?.findViewById<View>(R.id.id_view_pager) as ViewPager }

    // no data page
    private val noDataLayout by lazy { view?.findViewById<View>(R.id.noDataLayout) as View }
    private val noDataBtn by lazy { view?.findViewById<View>(R.id.noDataBtn) as View }

    //no login page
    private val noLoginLayout by lazy { view?.findViewById<View>(R.id.noLoginLayout) as View }
    private val loginBtn by lazy { view?.findViewById<View>(R.id.loginBtn) as View }

    // Params
    private val mFragmentList: MutableList<TabStudyBasePagerFragment> = mutableListOf()
    /**
     * The adapter holds this same list, so pages added to mFragmentList reach the pager only after
     * notifyDataSetChanged.
     */
    private val mTabAdapter by lazy { TabStudyTabAdapter(childFragmentManager, mFragmentList) }
    private val mTitleIntroView by lazy { view?.findViewById<View>(R.id.id_tv_introduce) as View }
    private val topRightControlLayout by lazy { view?.findViewById<View>(R.id.id_top_right_control_layout) as View }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_study_new, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before initViews. The handler runs on the main thread and reads the lazy
        // views, so it relies on the view existing.
        BusProvider.register(this)

        initViews()
        bindListeners()
    }

    private fun initViews() {
        // There are two titles to match the two pages added below; both the tab strip and the
        // bold-reset loop take their count from this array.
        val titles = arrayOf("课程", "训练")

        // ViewPager
        contentViewPager.adapter = mTabAdapter

        // 课程界面监听切换到训练的事件
        val coursePagerFragment = TabStudyPagerCourseFragment.newInstance(object : OnChangeTabListener {
            override fun changeToTraining() {
                contentViewPager.setCurrentItem(1, true)
            }
        })

        mFragmentList.add(coursePagerFragment)
        mFragmentList.add(TabStudyPagerTrainingFragment())
        mTabAdapter.notifyDataSetChanged()

        // Called after the pages exist, so the strip builds one tab per title; getTitleView below
        // needs those tabs.
        slidingTabLayout.setViewPager(contentViewPager, titles)
        // The page listener is attached only after this call, so the visibility rules in
        // onPageSelected do not run for this first selection.
        contentViewPager.setCurrentItem(0, true)

        // set default bold
        val titleView = slidingTabLayout.getTitleView(0)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        // set listener
        contentViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // reset all to normal
                for (i in titles.indices) {
                    val titleView = slidingTabLayout.getTitleView(i)
                    titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                // set current bold
                val titleView = slidingTabLayout.getTitleView(position)
                titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                if (position == 0) {
                    menuView.visibility = View.VISIBLE
                    shareView.visibility = View.GONE
                    mTitleIntroView.visibility = View.GONE
                } else {
                    menuView.visibility = View.GONE
                    shareView.visibility = View.VISIBLE
                    mTitleIntroView.visibility = View.VISIBLE
                }
            }
        })

        // 根据是否登录显示界面
        if (!MasterUser.isLogined()) {
            // 未登录显示
            noLoginLayout.visibility = View.VISIBLE
            slidingTabLayout.visibility = View.GONE
            topRightControlLayout.visibility = View.GONE
            contentViewPager.visibility = View.GONE
        } else {
            noLoginLayout.visibility = View.GONE
            slidingTabLayout.visibility = View.VISIBLE
            topRightControlLayout.visibility = View.VISIBLE
            contentViewPager.visibility = View.VISIBLE
        }
    }

    private fun bindListeners() {
        menuView.click { v -> showDropDownMenu(v) }

        // Sharing is delegated to the training page at index 1.
        shareView.click { mFragmentList[1].doShareLogic() }
        searchView.click { ARouter.getInstance().build("/moduleCourse/SearchCourse/Activity").navigation() }
        // Posts a bus event instead of acting locally, so the reaction happens in whichever
        // subscriber handles that code.
        noDataBtn.click { BusProvider.postSimpleEvent(196609) }
        loginBtn.click { ARouter.getInstance().build("/moduleAccount/Login/activity").navigation() }
        mTitleIntroView.click { ARouter.getInstance().build("/moduleCourse/TrainingIntroduce/Activity").navigation() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMessageEvent(messageEvent: BusMessageEvent<Any>) {
        when (messageEvent.messageCode) {

            // 切换到课程页
            196611 -> {
                contentViewPager.setCurrentItem(0, true)
            }

            // 刷新各页面
            12308,
            12313,
            12325,
            12328,
            806556737 -> {
                // These codes only hide the two overlays and refresh every page. Unlike the
                // content branch below, they leave the visibility of the tab strip, the top-right
                // controls and the pager unchanged.
                noLoginLayout.visibility = View.GONE
                noDataLayout.visibility = View.GONE
                for (fragment in mFragmentList) {
                    fragment.doRefresh()
                }
            }

            // 显示未登录界面
            4097 -> {
                // Matches the logged-out branch of initViews and also hides the no-data layout.
                contentViewPager.visibility = View.GONE

                noLoginLayout.visibility = View.VISIBLE
                noDataLayout.visibility = View.GONE

                slidingTabLayout.visibility = View.GONE
                topRightControlLayout.visibility = View.GONE
            }

            // 显示内容并刷新
            4096 -> {
                // Restores the same visibility set as the logged-in branch of initViews, then
                // refreshes every page.
                noLoginLayout.visibility = View.GONE
                noDataLayout.visibility = View.GONE

                slidingTabLayout.visibility = View.VISIBLE
                topRightControlLayout.visibility = View.VISIBLE

                contentViewPager.visibility = View.VISIBLE

                for (fragment in mFragmentList) {
                    fragment.doRefresh()
                }
            }
        }
    }

    private fun showDropDownMenu(targetView: View) {
        // A new popup is built on each menu click, and each handler dismisses it before doing
        // anything else.
        val customPopWindow = TabStudyPopWindow(mContext)
        customPopWindow.initViews()
        customPopWindow.setOnClickListener(object : TabStudyPopWindow.OnClickListener {
            // History opens without a login check, while collection and cache below show a login
            // dialog and stop when the user is not logged in.
            override fun onClickHistory() {
                customPopWindow.dismiss()

                ARouter.getInstance().build("/moduleMe/myBrowseHistory/Activity").navigation()
            }

            override fun onClickCollection() {
                customPopWindow.dismiss()

                if (!MasterUser.isLogined()) {
                    DialogUtil.showLoginDialog(fragmentManager, "无法查看我的收藏", "登录注册后才能查看我的收藏哦~")
                    return
                }

                ARouter.getInstance().build("/moduleMe/myCollection/Activity").navigation()
            }

            override fun onClickCache() {
                customPopWindow.dismiss()

                if (!MasterUser.isLogined()) {
                    DialogUtil.showLoginDialog(fragmentManager, "无法查看缓存课程", "登录注册后才能查看缓存课程哦~")
                    return
                }

                ARouter.getInstance().build("/moduleCommon/MyVideoCache/Activity").navigation()
            }
        })
        customPopWindow.showPopupWindow(targetView)
    }

    /**
     * Implemented in initViews and handed to the course page so it can switch tabs without holding
     * the pager.
     */
    interface OnChangeTabListener {
        fun changeToTraining()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so the handler, which reads views, stops
        // receiving events once the view is gone.
        BusProvider.unRegister(this)
    }

    companion object {

        const val TAG = "TabNewStudyFragment"

        /**
         * Takes no arguments; the fragment reads no arguments bundle.
         */
        @JvmStatic
        fun newInstance() = TabNewStudyFragment()
    }
}

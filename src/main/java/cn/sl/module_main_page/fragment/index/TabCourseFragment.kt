/*
 * Hosts the course page: three child tab fragments in a ViewPager driven by a SlidingTabLayout,
 * plus a search entry and a promotion popup request made through the presenter. setupView builds
 * the tab list, wires it to the pager and tab strip, and registers for bus messages, and
 * onDestroyView unregisters. Between those two calls, incoming bus messages refresh every tab,
 * switch the selected tab, or ask one tab to reload its discount data, picked by its fixed
 * position in the list.
 */
package cn.sl.module_main_page.fragment.index

import android.support.v4.view.ViewPager
import android.view.View

import cn.sl.lib_base.base.BaseTabIndexContentFragment
import cn.sl.lib_base.base.EkbaseMvpFragment
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.module_main_page.R
import cn.sl.module_main_page.adapter.index.TabIndexContentFragmentAdapter
import cn.sl.module_main_page.contract.indexTab.CoursePresenter
import cn.sl.module_main_page.contract.indexTab.CourseView

import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// = 课程页面 =
class TabCourseFragment : EkbaseMvpFragment<CourseView, CoursePresenter>(), CourseView {
    private val TAG: String = "TabCourseFragment"

    /**
     * Each view is looked up lazily from the fragment's root view on first access and then cached,
     * so these may only be read once the view exists, from setupView onward.
     */
    private val slidingTabLayout by lazy { view?.findViewById<View>(R.id.slidingTabLayout) as SlidingTabLayout }
    private val mContentTabViewPager by lazy { view?.findViewById<View>(R.id.fragmentViewPager) as ViewPager }
    private val searchView by lazy { view?.findViewById<View>(R.id.searchView) as View }
    /**
     * The insertion order in setupView fixes the indices that the titles, the setCurrentTab calls
     * and the casts in onHandleBusMessage rely on: 0 is hot, 1 is selection and 2 is college.
     */
    private val mFragmentList: MutableList<BaseTabIndexContentFragment> = ArrayList()
    override fun layoutId(): Int = R.layout.fragment_tab_index_page
    override fun createPresenter(): CoursePresenter? = CoursePresenter()

    override fun setupView(rootView: View?) {
        BusProvider.register(this)
        mFragmentList.add(HotFragment.newInstance())//热门
        mFragmentList.add(SelectionFragment.newInstance())//精选
        mFragmentList.add(CollegeFragment.newInstance())//学院

        val adapter = TabIndexContentFragmentAdapter(childFragmentManager, mFragmentList)
        mContentTabViewPager.adapter = adapter
        val mTitles = arrayOf("热门", "精选", "学院")
        slidingTabLayout.setViewPager(mContentTabViewPager, mTitles)
        slidingTabLayout.setCurrentTab(0, true)
        slidingTabLayout.getTitleView(0).paint.isFakeBoldText = true

        searchView.click {
            ARouter.getInstance().build("/moduleCourse/SearchCourse/Activity").navigation()
        }
        // This request runs on every setupView. The bus handler may repeat it once more, at most,
        // when code 4096 arrives.
        presenter?.reqMoneyOffEventPopupWindowInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleBusMessage(messageEvent: BusMessageEvent<Any>) {
        when (messageEvent.messageCode) {
            4096, 4097, 12309, 12310, 12325, 12327 -> {//刷新全部标签页
                for (tab in mFragmentList) {
                    tab.refreshFragment()
                }
                // The flag limits the extra popup request to the first 4096 message this fragment
                // instance receives. Later 4096 messages only refresh the tabs.
                if (messageEvent.messageCode == 4096 && !bIsLoginRequestEventPopWindow) {
                    bIsLoginRequestEventPopWindow = true
                    presenter?.reqMoneyOffEventPopupWindowInfo()
                }
            }
            12320 -> slidingTabLayout.setCurrentTab(1, true)//跳转至精选
            12321 -> slidingTabLayout.setCurrentTab(2, true)//跳转至学院
            12322 -> {
                (mFragmentList[0] as HotFragment).refreshDiscountData()
            }
            12323 -> {
                (mFragmentList[2] as CollegeFragment).refreshDiscountData()
            }
        }
    }

    /**
     * 是否已经请求到满减促销活动弹窗
     */
    private var bIsLoginRequestEventPopWindow = false

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.unRegister(this)
    }
}

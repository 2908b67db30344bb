/*
 * Shows the user's collections in two tabs, courses and others, each a fragment paged by a
 * ViewPager under a sliding tab bar. setupLayoutView registers the activity on the event bus,
 * builds the tabs and wires the back button. While registered, a bus message with code 12324 makes
 * both fragments reload their lists. onDestroy removes the registration.
 */
package cn.sl.module_me.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_me.R
import cn.sl.module_me.adapter.myCollection.MyCollectionTabFragmentAdapter
import cn.sl.module_me.fragment.myCollection.CourseCollectionFragment
import cn.sl.module_me.fragment.myCollection.OtherCollectionFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.SlidingTabLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleMe/myCollection/Activity")
class MyCollectionActivity : EkuBaseActivity() {

    private val backIV by lazy { findViewById(R.id.backIV) as View }
    private val slidingTabLayout by lazy { findViewById(R.id.slidingTabLayout) as SlidingTabLayout }
    private val viewPager by lazy { findViewById(R.id.viewPager) as ViewPager }

    /**
     * Holds the pages in tab order. handleMessageEvent casts by index, so index 0 must stay the
     * course fragment and index 1 the other fragment.
     */
    private val mFragmentList = ArrayList<Fragment>()

    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun layoutId() = R.layout.activity_my_collection
    override fun setupLayoutView(savedInstanceState: Bundle?) {
        BusProvider.register(this)
        initViews()
        bindListeners()
    }

    private fun initViews() {
        val courseCollectionFragment = CourseCollectionFragment.newInstance()
        val otherCollectionFragment = OtherCollectionFragment.newInstance()
        this.mFragmentList.add(courseCollectionFragment)
        this.mFragmentList.add(otherCollectionFragment)
        val mFragmentAdapter = MyCollectionTabFragmentAdapter(supportFragmentManager, this.mFragmentList)
        viewPager.adapter = mFragmentAdapter
        // Titles are matched to pages by position, so this array must follow the order of
        // mFragmentList.
        slidingTabLayout.setViewPager(viewPager, arrayOf("课程", "其他"))
        //默认选中第一个
        slidingTabLayout.setCurrentTab(0, true)
    }

    @SuppressLint("CheckResult")
    private fun bindListeners() {
        backIV.click { finish() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessageEvent(event: BusMessageEvent<*>) {
        when (event.messageCode) {
            // Code 12324 reloads both tabs. Every other code falls into the empty else branch and
            // is ignored.
            12324 -> {
                //刷新两个列表
                (mFragmentList[0] as CourseCollectionFragment).refresh()
                (mFragmentList[1] as OtherCollectionFragment).refresh()
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in setupLayoutView, so the bus stops delivering events to
        // this destroyed activity.
        BusProvider.unRegister(this)
    }
}

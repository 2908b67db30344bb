/*
 * Shows a coupon list screen with three tabs, for usable, used and expired coupons, each backed by
 * a lazily loaded fragment in a ViewPager and linked to a SlidingTabLayout. setupLayoutView builds
 * the fragments in tab order and hands them to the pager adapter, then binds the tab strip to the
 * pager. The usable-coupon fragment reports its count into the first tab's title through a
 * listener. Its "use coupon" callback reads the coupon type and either posts a bus event and
 * closes this screen or routes to another page.
 */
package com.cn.solveto.business.couponList.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextPaint
import android.view.View

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment
import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.CouponBean

import com.alibaba.android.arouter.facade.annotation.Route
import com.cn.solveto.R
import com.cn.solveto.business.couponList.adapter.CouponListContentFragmentAdapter
import com.cn.solveto.business.couponList.fragment.CanUseCouponListFragment
import com.cn.solveto.business.couponList.fragment.ExpiredCouponListFragment
import com.cn.solveto.business.couponList.fragment.UsedCouponListFragment
import com.cn.solveto.business.couponUseDescription.activity.CouponUseDescriptionActivity
import com.flyco.tablayout.SlidingTabLayout

import org.jetbrains.anko.internals.AnkoInternals

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleDiscount/MoneyOffCouponList/Activity")
class CouponListActivity : EkuBaseActivity() {
    
    /**
     * Assigned only in setupLayoutView, so reading it before that throws.
     */
    private lateinit var mAdapter: CouponListContentFragmentAdapter
    
    /**
     * Each view is looked up on first access, so these are valid only after the layout has been
     * set.
     */
    private val descLayout by lazy { findViewById<View>(R.id.id_desc_layout) }
    private val backIV by lazy { findViewById<View>(R.id.left_image) }
    private val slidingTabLayout by lazy { findViewById<SlidingTabLayout>(R.id.id_sliding_tab_layout) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.id_view_pager) }

    /**
     * List order is tab order: index 0 must stay the usable-coupon fragment, because its listener
     * rewrites tab 0's title.
     */
    private val mFragmentList: MutableList<BaseLazyLoadViewPagerFragment> = mutableListOf()

    override fun layoutId(): Int = R.layout.activity_money_off_coupon_list

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    @SuppressLint("SetTextI18n")
    override fun setupLayoutView(savedInstanceState: Bundle?) {
        val fragment = CanUseCouponListFragment.newInstance()
        fragment.listener = object : CanUseCouponListFragment.Listener {
                    override fun onGetCanUseCouponNum(num: Int) {
                        // For example, num 3 turns the first tab's title into "可使用(3)".
                        slidingTabLayout.getTitleView(0).text = "可使用($num)"
                    }
    
                    override fun onClickToUserCoupon(bean: CouponBean) {
                        // Only types 1 to 5 are handled, and any other type does nothing.
                        when(bean.type){
                            1 -> {
                                // Types 1 and 3 notify listeners through the bus and then close
                                // this screen, while types 2, 4 and 5 open a new page and leave
                                // this screen open.
                                BusProvider.postSimpleEvent(196609)
                                
                                finish()
                            }
                            2 -> {
                                //跳转可使用课程列表
                                bean.let { RouterUtil.toCouponCanUseCourseList(it.id, it.showPrice / 100, it.canUsePrice / 100) }
                            }
                            3 -> {
                                // Unlike type 1, this event carries the coupon's
                                // couponTypeCourseId as its payload.
                                val bus = BusMessageEvent<Int>(12288)
                                bus.messageData = bean.couponTypeCourseId
                                BusProvider.postEvent(bus)
                
                                finish()
                            }
                            4 -> {
                                //跳转学院详情
                                bean.couponTypeCourseId?.let { RouterUtil.toCollegeDetailInfo(it) }
                            }
                            5 -> {
                                //跳转课程详情
                                bean.couponTypeCourseId?.let { RouterUtil.toCourseDetailActivity(it) }
                            }
                        }
                    }
                }
        mFragmentList.add(fragment)
        mFragmentList.add(
                UsedCouponListFragment.newInstance()
        )
		mFragmentList.add(
				ExpiredCouponListFragment.newInstance()
		)
        
        mAdapter = CouponListContentFragmentAdapter(supportFragmentManager, mFragmentList)
    
        // Titles must match mFragmentList in count and order; the first one shows 0 until the
        // fragment reports a count.
        val tabArray = arrayOf(("可使用(0)"), "已使用", "已过期")
        viewPager.adapter = mAdapter
        // The pager's adapter is set first, so the tab strip can pair these titles with existing
        // pages.
        slidingTabLayout.setViewPager(viewPager, tabArray)
        slidingTabLayout.setCurrentTab(0, true)
        val titleView = slidingTabLayout.getTitleView(0)
        val paint: TextPaint = titleView.paint
        // Only the first tab's text paint is made bold.
        paint.isFakeBoldText = true
        slidingTabLayout.getTitleView(0).text = "可使用(0)"
        bindListeners()
    }
    
    private fun bindListeners(){
        backIV.click {
            finish()
        }
        // Opens the coupon description screen with no extras.
        descLayout.click {
            AnkoInternals.internalStartActivity(this@CouponListActivity, CouponUseDescriptionActivity::class.java, arrayOf())
        }
    }
}

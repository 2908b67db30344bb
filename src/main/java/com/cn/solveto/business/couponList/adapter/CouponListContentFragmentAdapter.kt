/*
 * Serves a fixed list of lazily loaded fragments to a ViewPager, returning the instances stored in
 * the list rather than creating new pages.
 */
package com.cn.solveto.business.couponList.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment

class CouponListContentFragmentAdapter(mFm: FragmentManager, private val mList: MutableList<out BaseLazyLoadViewPagerFragment>) : FragmentStatePagerAdapter(mFm) {
    
    override fun getItem(p0: Int): Fragment =  mList[p0]
    
    override fun getCount(): Int = mList.size
    
    /**
     * POSITION_NONE makes the pager treat every page as changed whenever the data set changes, so
     * it rebuilds every page.
     */
    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
    
}

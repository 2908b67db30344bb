/*
 * Serves ViewPager pages straight from a fixed fragment list, one page per entry.
 */
package com.cn.solveto.business.couponCanUseCourse.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment

class CouponCanUseCourseFragmentAdapter(mFm: FragmentManager,private val mList: List<BaseLazyLoadViewPagerFragment>) : FragmentStatePagerAdapter(mFm) {
    override fun getItem(p0: Int): Fragment {
        return mList[p0]
    }

    override fun getCount(): Int {
        return mList.size
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so
     * all pages are rebuilt instead of kept.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}

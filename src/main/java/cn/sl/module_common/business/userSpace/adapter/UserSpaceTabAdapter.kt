package cn.sl.module_common.business.userSpace.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

/**
 * The space's tab pages are the given fragments. The list is rebuilt on each user info, so every
 * notifyDataSetChanged drops the old pages (POSITION_NONE).
 */
class UserSpaceTabAdapter(fm: FragmentManager, private val mList: List<Fragment>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = mList[position]

    override fun getCount(): Int = mList.size

    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
}

package cn.sl.module_main_page.fragment.study.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.sl.module_main_page.fragment.study.TabStudyBasePagerFragment

/**
 * Pages of the study tab. The list is read as it is, so pages added later show after
 * notifyDataSetChanged.
 */
class TabStudyTabAdapter(fm: FragmentManager?, private val fragmentList: List<TabStudyBasePagerFragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size
}

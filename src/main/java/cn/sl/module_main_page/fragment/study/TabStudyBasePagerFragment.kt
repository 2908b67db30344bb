/*
 * Lazy-load pager fragment base requiring subclasses to implement doShareLogic and doRefresh.
 */
package cn.sl.module_main_page.fragment.study

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment

abstract class TabStudyBasePagerFragment : BaseLazyLoadViewPagerFragment() {

    abstract fun doShareLogic()

    abstract fun doRefresh()
}

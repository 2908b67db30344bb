/*
 * Extends the pager fragment base and requires subclasses to supply refreshFragment.
 */
package cn.sl.lib_base.base

abstract class BaseTabIndexContentFragment:BaseLazyLoadViewPagerFragment(){

    abstract fun refreshFragment()
}

/*
 * Base class for pager fragments that reload on a RefreshType and turn it into request sort
 * fields.
 */
package com.cn.solveto.business.couponCanUseCourse.fragment

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment

abstract class BaseCouponCanUseCourseFragment : BaseLazyLoadViewPagerFragment() {
    abstract fun refresh(refreshType: RefreshType)

    /**
     * 获取排序: 0-综合排序 1-销量排序 2-价格排序
     */
    open fun getSortType(refreshType: RefreshType) : Int {
        when(refreshType) {
            RefreshType.Hot -> return 0
            RefreshType.Most_Sell -> return 1
            // Both price orders share sort type 2, and only getAsc tells them apart: Price_Up
            // gives 0 (ascending) and Price_Down gives 1 (descending).
            RefreshType.Price_Up, RefreshType.Price_Down -> return 2
            else -> return 0
        }
    }

    /**
     * 获取排序方式 0-升序 1-降序
     */
    open fun getAsc(refreshType: RefreshType) : Int {
        when(refreshType) {
            RefreshType.Hot,RefreshType.Most_Sell,RefreshType.Price_Down -> return 1
            RefreshType.Price_Up -> return 0
            else -> return 1
        }
    }
}

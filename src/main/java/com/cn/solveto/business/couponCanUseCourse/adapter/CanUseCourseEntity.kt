/*
 * Pairs any payload with a fixed item type, DATA or NO_MORE_DATA, which a multi-type adapter reads
 * to choose each row's layout.
 */
package com.cn.solveto.business.couponCanUseCourse.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

class CanUseCourseEntity(private val dataItemType : Int, val data: Any?) : MultiItemEntity {
    companion object {
        const val DATA = 1          //列表数据
        const val NO_MORE_DATA = 2  //没有更多数据
    }

    override fun getItemType(): Int {
        return dataItemType
    }
}

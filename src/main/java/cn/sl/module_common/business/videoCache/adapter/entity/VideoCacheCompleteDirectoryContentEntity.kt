/*
 * A selectable child row of item type 1. It wraps a payload of any type, and its selected flag
 * starts false until a caller changes it.
 */
package cn.sl.module_common.business.videoCache.adapter.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class VideoCacheCompleteDirectoryContentEntity(private val data: Any) : MultiItemEntity {


    private var selected = false

    fun getSelected(): Boolean {
        return selected
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun getBindData(): Any {
        return data
    }

    override fun getItemType(): Int = 1
}

/*
 * Defines the header rows of a two-level expandable list: each chapter holds content rows as
 * children and reports item type 0 at level 0.
 */
package cn.sl.module_common.business.videoCache.adapter.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class VideoCacheCompleteDirectoryChapterEntity(val chapterTitle: String) :
        AbstractExpandableItem<VideoCacheCompleteDirectoryContentEntity>(), MultiItemEntity {



    override fun getItemType(): Int = 0

    override fun getLevel(): Int = 0


}

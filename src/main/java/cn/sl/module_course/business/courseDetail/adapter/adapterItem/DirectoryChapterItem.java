/*
 * Top-level row of a course catalog for the expandable BaseQuickAdapter list. getLevel returns 0,
 * which places it above its DirectoryContentItem children, and getItemType reports
 * CourseDetailDirectoryAdapter.ITEM_CHAPTER as its view type.
 */
package cn.sl.module_course.business.courseDetail.adapter.adapterItem;

import cn.sl.module_course.business.courseDetail.adapter.CourseDetailDirectoryAdapter;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A chapter row of a course catalog; its lessons (DirectoryContentItem) show below it while it is
 * expanded.
 */
public class DirectoryChapterItem extends AbstractExpandableItem<DirectoryContentItem> implements MultiItemEntity {

    private final int chapterId;
    private final String chapterTitle;

    public DirectoryChapterItem(int chapterId, String chapterTitle) {
        this.chapterId = chapterId;
        this.chapterTitle = chapterTitle;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    @Override
    public int getItemType() {
        return CourseDetailDirectoryAdapter.ITEM_CHAPTER;
    }

    @Override
    public int getLevel() {
        // Level 0 marks this as the outermost row when the list expands or collapses.
        return 0;
    }
}

/*
 * Wraps one chapter-course entry from the directory data as a list row whose type is always the
 * adapter's content type, and optionally carries a watching-video id that stays -1 when the
 * one-argument constructor is used.
 */
package cn.sl.module_course.business.courseDetail.adapter.adapterItem;

import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.module_course.business.courseDetail.adapter.CourseDetailDirectoryAdapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DirectoryContentItem implements MultiItemEntity {

    private CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean;

    private int mWatchingVideoId = -1;

    public DirectoryContentItem(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean) {
        this.chapterCourseBean = chapterCourseBean;
    }

    public DirectoryContentItem(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean,int mWatchingVideoId) {
        this.chapterCourseBean = chapterCourseBean;
        this.mWatchingVideoId = mWatchingVideoId;
    }

    public int getWatchingVideoId() {
        return mWatchingVideoId;
    }

    public CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean getChapterCourseBean() {
        return chapterCourseBean;
    }

    @Override
    public int getItemType() {
        // Every instance returns the same constant, so a multi-item adapter treats all of these
        // rows as one kind of row.
        return CourseDetailDirectoryAdapter.ITEM_CONTENT;
    }
}

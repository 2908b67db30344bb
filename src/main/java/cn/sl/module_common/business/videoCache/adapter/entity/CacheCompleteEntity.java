/*
 * Element type of the cache list: it pairs one cached course record with its cached video records
 * and adds a selection flag, which starts as false. The setters store the given references and the
 * getters return them unchanged, so a caller shares the list it passes in.
 */
package cn.sl.module_common.business.videoCache.adapter.entity;

import cn.sl.lib_base.daoManager.entity.VideoCacheCourse;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;

import java.util.List;

/**
 * 缓存下列列表的元素类型
 */
public class CacheCompleteEntity {
    private boolean selected;
    private VideoCacheCourse videoCacheCourse;
    private List<VideoCacheCourseVideo> cacheCourseVideoList;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public VideoCacheCourse getVideoCacheCourse() {
        return videoCacheCourse;
    }

    public void setVideoCacheCourse(VideoCacheCourse videoCacheCourse) {
        this.videoCacheCourse = videoCacheCourse;
    }

    public List<VideoCacheCourseVideo> getCacheCourseVideoList() {
        return cacheCourseVideoList;
    }

    public void setCacheCourseVideoList(List<VideoCacheCourseVideo> cacheCourseVideoList) {
        this.cacheCourseVideoList = cacheCourseVideoList;
    }
}

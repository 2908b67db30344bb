/*
 * Holds one cached course record together with a list of that course's video records. The setters
 * keep the given references and the getters return them unchanged, so no copy is made and any
 * change to the list is seen by every holder.
 */
package cn.sl.module_common.business.videoCache.adapter.entity;

import cn.sl.lib_base.daoManager.entity.VideoCacheCourse;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;

import java.util.List;

public class CachingEntity {
    private VideoCacheCourse courseData;
    private List<VideoCacheCourseVideo> videoDataList;

    public VideoCacheCourse getCourseData() {
        return courseData;
    }

    public void setCourseData(VideoCacheCourse courseData) {
        this.courseData = courseData;
    }

    public List<VideoCacheCourseVideo> getVideoDataList() {
        return videoDataList;
    }

    public void setVideoDataList(List<VideoCacheCourseVideo> videoDataList) {
        this.videoDataList = videoDataList;
    }
}

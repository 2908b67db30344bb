/*
 * Wraps a course list and an optional label. With no setters, both references are fixed after
 * construction, though the list stays shared with the caller.
 */
package cn.sl.lib_component.tabIndex.hot.packageBean;

import cn.sl.lib_component.CommonCourseDetailBean;

import java.util.List;

public class HotCourseRecommendTrainingBean {
    private List<CommonCourseDetailBean> courseList;
    private String typeString;
    public HotCourseRecommendTrainingBean(String typeString, List<CommonCourseDetailBean> courseList){
        this.courseList = courseList;
        this.typeString = typeString;
    }

    public String getTypeString() {
        return typeString;
    }

    /**
     * Leaves typeString null, so getTypeString() returns null for objects built this way.
     */
    public HotCourseRecommendTrainingBean(List<CommonCourseDetailBean> courseList){
        this.courseList = courseList;
    }

    public List<CommonCourseDetailBean> getCourseList() {
        return courseList;
    }

}

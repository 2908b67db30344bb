/*
 * Wraps a single course list with no label. The list is kept by reference, so edits to the
 * caller's list show here, and the setter can replace it later.
 */
package cn.sl.lib_component.tabIndex.hot.packageBean;

import cn.sl.lib_component.CommonCourseDetailBean;

import java.util.List;

public class HotCourseRecommendForYouBean {
    private List<CommonCourseDetailBean> courseList;
    public HotCourseRecommendForYouBean(List<CommonCourseDetailBean> courseList){
        this.courseList = courseList;
    }

    public List<CommonCourseDetailBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CommonCourseDetailBean> courseList) {
        this.courseList = courseList;
    }
}

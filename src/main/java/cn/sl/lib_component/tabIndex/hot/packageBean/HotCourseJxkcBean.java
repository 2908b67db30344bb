/*
 * Bundles a label string with one section's course list. The list is not copied, so edits to the
 * caller's list appear here. It is built only through the two-argument constructor, and the
 * setters can swap either value afterwards.
 */
package cn.sl.lib_component.tabIndex.hot.packageBean;

import cn.sl.lib_component.CommonCourseDetailBean;

import java.util.List;

public class HotCourseJxkcBean {
    private String typeString;
    private List<CommonCourseDetailBean> courseList;
    public HotCourseJxkcBean(String typeString, List<CommonCourseDetailBean> courseList){
        this.typeString = typeString;
        this.courseList = courseList;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public List<CommonCourseDetailBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CommonCourseDetailBean> courseList) {
        this.courseList = courseList;
    }
}

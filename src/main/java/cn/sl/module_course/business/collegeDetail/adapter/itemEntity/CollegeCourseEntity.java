/*
 * Pairs a course with a selected flag for the college's pick list. It is Serializable, so it can
 * go into a Bundle or Intent, provided the course bean can be serialized as well.
 */
package cn.sl.module_course.business.collegeDetail.adapter.itemEntity;

import cn.sl.lib_component.CommonCourseDetailBean;

import java.io.Serializable;

/**
 * A course of the college's pick list and whether the user picked it.
 */
public class CollegeCourseEntity implements Serializable {

    private CommonCourseDetailBean courseDetailBean;
    private boolean selected;

    public CommonCourseDetailBean getCourseDetailBean() {
        return courseDetailBean;
    }

    public void setCourseDetailBean(CommonCourseDetailBean courseDetailBean) {
        this.courseDetailBean = courseDetailBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

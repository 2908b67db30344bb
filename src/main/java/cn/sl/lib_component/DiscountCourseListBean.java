/*
 * Gson-mapped payload that pairs a list of discounted courses with a countdown. Both fields are
 * filled through their SerializedName keys, so the Java names can change without touching the
 * JSON.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 特价课程列表，键与 HotCourseDiscountCourseBean 相同。
 */
public class DiscountCourseListBean {
    @SerializedName("courses")
    private List<CommonCourseDetailBean> courseList;
    /**
     * A long count of seconds; Gson leaves it at 0 when the key is absent or null.
     */
    @SerializedName("restseconds")
    private long remainSeconds;

    public List<CommonCourseDetailBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CommonCourseDetailBean> courseList) {
        this.courseList = courseList;
    }

    public long getRemainSeconds() {
        return remainSeconds;
    }

    public void setRemainSeconds(long remainSeconds) {
        this.remainSeconds = remainSeconds;
    }
}

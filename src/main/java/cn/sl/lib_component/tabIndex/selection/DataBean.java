/*
 * Gson target for one selection-page category: its id, its title and the courses listed under it.
 */
package cn.sl.lib_component.tabIndex.selection;

import cn.sl.lib_component.CommonCourseDetailBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 精选页的一个分类及其课程。
 */
public class DataBean {
    /**
     * Only this field and the list are renamed; title is read under its own name.
     */
    @SerializedName("id")
    private int catalogId;
    private String title;
    @SerializedName("courses")
    private List<CommonCourseDetailBean> coursesList;

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CommonCourseDetailBean> getCoursesList() {
        return coursesList;
    }

    public void setCoursesList(List<CommonCourseDetailBean> coursesList) {
        this.coursesList = coursesList;
    }
}

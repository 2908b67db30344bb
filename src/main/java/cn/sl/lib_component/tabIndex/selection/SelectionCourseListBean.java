/*
 * Holds two course sections of the selection page, each a DataBean with id, title and course list,
 * read from the keys "kctj" and "rmxk". A missing key leaves its field null.
 */
package cn.sl.lib_component.tabIndex.selection;

import com.google.gson.annotations.SerializedName;

public class SelectionCourseListBean {
    @SerializedName("kctj")
    private DataBean kctjBean; // 课程推荐
    @SerializedName("rmxk")
    private DataBean rmxkBean; // 热门新课

    public DataBean getKctjBean() {
        return kctjBean;
    }

    public void setKctjBean(DataBean kctjBean) {
        this.kctjBean = kctjBean;
    }

    public DataBean getRmxkBean() {
        return rmxkBean;
    }

    public void setRmxkBean(DataBean rmxkBean) {
        this.rmxkBean = rmxkBean;
    }
}

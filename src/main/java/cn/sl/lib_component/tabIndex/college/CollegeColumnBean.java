/*
 * Groups the column data of one response: a base list under "types", a single discount column
 * object under "sts" and a recommended list under "tj". Gson fills each field through
 * @SerializedName and leaves any absent key null.
 */
package cn.sl.lib_component.tabIndex.college;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollegeColumnBean {
    @SerializedName("types")//基础数据
    private List<CollegeColumnDetailBean> columnList;
    @SerializedName("sts")
    private CollegeDiscountColumnBean discountColumnBean;
    /**
     * Has the same element type as columnList, so code written for one list accepts the other.
     */
    @SerializedName("tj")
    private List<CollegeColumnDetailBean> recommendColumnList;

    public CollegeDiscountColumnBean getDiscountColumnBean() {
        return discountColumnBean;
    }

    public void setDiscountColumnBean(CollegeDiscountColumnBean discountColumnBean) {
        this.discountColumnBean = discountColumnBean;
    }

    public List<CollegeColumnDetailBean> getRecommendColumnList() {
        return recommendColumnList;
    }

    public void setRecommendColumnList(List<CollegeColumnDetailBean> recommendColumnList) {
        this.recommendColumnList = recommendColumnList;
    }

    public List<CollegeColumnDetailBean> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<CollegeColumnDetailBean> columnList) {
        this.columnList = columnList;
    }
}

/*
 * Holds a discounted course list from "courses" together with a seconds count from "restseconds".
 * These are the same two keys that CollegeDetailInfoBean reads.
 */
package cn.sl.lib_component.tabIndex.hot;

import cn.sl.lib_component.CommonCourseDetailBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotCourseDiscountCourseBean {
    @SerializedName("courses")
    private List<CommonCourseDetailBean> discountCourseList;
    /**
     * Stored once at parse time as a long. Nothing here counts it down, so the reader must
     * subtract any elapsed time.
     */
    @SerializedName("restseconds")
    private long discountRemainSecs;

    public long getDiscountRemainSecs() {
        return discountRemainSecs;
    }

    public void setDiscountRemainSecs(long discountRemainSecs) {
        this.discountRemainSecs = discountRemainSecs;
    }

    public List<CommonCourseDetailBean> getDiscountCourseList() {
        return discountCourseList;
    }

    public void setDiscountCourseList(List<CommonCourseDetailBean> discountCourseList) {
        this.discountCourseList = discountCourseList;
    }
}

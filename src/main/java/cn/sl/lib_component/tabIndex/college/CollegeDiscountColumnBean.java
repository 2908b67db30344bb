/*
 * Pairs a discounted college column with a countdown in seconds, both filled by Gson.
 */
package cn.sl.lib_component.tabIndex.college;

import com.google.gson.annotations.SerializedName;

/**
 * 限时优惠专栏，键同 CollegeDetailInfoBean。
 */
public class CollegeDiscountColumnBean {
    /**
     * The nested object under the key "type" is mapped as a whole into a CollegeColumnDetailBean,
     * and the field is null if that key is missing.
     */
    @SerializedName("type")
    private CollegeColumnDetailBean columnDetailBean;
    @SerializedName("restseconds")
    private long remainSeconds;

    public CollegeColumnDetailBean getColumnDetailBean() {
        return columnDetailBean;
    }

    public void setColumnDetailBean(CollegeColumnDetailBean columnDetailBean) {
        this.columnDetailBean = columnDetailBean;
    }

    public long getRemainSeconds() {
        return remainSeconds;
    }

    public void setRemainSeconds(long remainSeconds) {
        this.remainSeconds = remainSeconds;
    }
}

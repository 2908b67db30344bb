/*
 * Gson target for one college column: id, titles, image, summary and two totals. Only id and title
 * keep their field names as keys; the rest are renamed, so those Java names can change without
 * touching the JSON.
 */
package cn.sl.lib_component.tabIndex.college;

import com.google.gson.annotations.SerializedName;

/**
 * 学院专栏，键同 CollegeDetailInfoBean.DetailBean。
 */
public class CollegeColumnDetailBean {
    private int id;
    private String title;
    @SerializedName("subtitle")
    private String subTitle;
    @SerializedName("image")
    private String imageUrl;
    /**
     * introduce holds the "summary" text.
     */
    @SerializedName("summary")
    private String introduce;
    /**
     * The course total is an int but the member total below is a String, so only this one can be
     * used in arithmetic without a parse.
     */
    @SerializedName("course_total")
    private int totalCourseNum;
    @SerializedName("member_total")
    private String totalWatchNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getTotalCourseNum() {
        return totalCourseNum;
    }

    public void setTotalCourseNum(int totalCourseNum) {
        this.totalCourseNum = totalCourseNum;
    }

    public String getTotalWatchNum() {
        return totalWatchNum;
    }

    public void setTotalWatchNum(String totalWatchNum) {
        this.totalWatchNum = totalWatchNum;
    }
}

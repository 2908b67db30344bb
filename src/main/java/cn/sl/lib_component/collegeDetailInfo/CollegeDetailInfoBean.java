/*
 * Holds the parsed response for one college detail view: a detail object read from the JSON key
 * "type", the course list under "courses" and a seconds count under "restseconds". Gson fills the
 * fields through @SerializedName, and any key absent from the JSON leaves its object null and its
 * number 0, so readers must check before use. The nested DetailBean carries the text, media and
 * price fields of that detail.
 */
package cn.sl.lib_component.collegeDetailInfo;

import cn.sl.lib_component.CommonCourseDetailBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets the whole object be written with Java serialization. That
 * succeeds only if the list and every course element in it are serializable as well.
 */
public class CollegeDetailInfoBean implements Serializable {
    @SerializedName("type")
    private DetailBean detailInfo;
    @SerializedName("courses")
    private List<CommonCourseDetailBean> courseList;
    /**
     * Read once as a long count of seconds. Nothing here counts it down, so it reflects the moment
     * of parsing.
     */
    @SerializedName("restseconds")
    private long discountRemainSeconds;

    public DetailBean getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(DetailBean detailInfo) {
        this.detailInfo = detailInfo;
    }

    public List<CommonCourseDetailBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CommonCourseDetailBean> courseList) {
        this.courseList = courseList;
    }

    public long getDiscountRemainSeconds() {
        return discountRemainSeconds;
    }

    public void setDiscountRemainSeconds(long discountRemainSeconds) {
        this.discountRemainSeconds = discountRemainSeconds;
    }

    public static class DetailBean implements Serializable {
        private int id;//record id
        private String title;// 标题
        @SerializedName("subtitle")
        private String introduceTitle;// 浓缩简介
        @SerializedName("image")
        private String coverImageUrl; // 封面图
        @SerializedName("summary")
        private String introduce;//课程简介
        /**
         * The JSON key is spelled "introduct". Changing the annotation to match the field name
         * would leave this field null.
         */
        @SerializedName("introduct")
        private String introduceContent;//课程内容
        @SerializedName("course_total")
        private int totalCourseNum;//总课程数
        /**
         * Kept as a String, not a number, so any numeric use needs the caller to parse it and to
         * handle text that is not numeric.
         */
        @SerializedName("member_total")
        private String totalWatchNum; //看过人数
        @SerializedName("video")
        private String coverVideoUrl; //封面视频url

        /**
         * Both prices are whole ints taken from "sell_price" and "show_price" as sent, with no
         * conversion or rounding here. A missing key yields 0.
         */
        @SerializedName("sell_price")
        private int nowTotalPrice;
        @SerializedName("show_price")
        private int originTotalPrice;

        public String getIntroduceContent() {
            return introduceContent;
        }

        public void setIntroduceContent(String introduceContent) {
            this.introduceContent = introduceContent;
        }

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

        public String getIntroduceTitle() {
            return introduceTitle;
        }

        public void setIntroduceTitle(String introduceTitle) {
            this.introduceTitle = introduceTitle;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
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

        public String getCoverVideoUrl() {
            return coverVideoUrl;
        }

        public void setCoverVideoUrl(String coverVideoUrl) {
            this.coverVideoUrl = coverVideoUrl;
        }

        public int getNowTotalPrice() {
            return nowTotalPrice;
        }

        public void setNowTotalPrice(int nowTotalPrice) {
            this.nowTotalPrice = nowTotalPrice;
        }

        public int getOriginTotalPrice() {
            return originTotalPrice;
        }

        public void setOriginTotalPrice(int originTotalPrice) {
            this.originTotalPrice = originTotalPrice;
        }
    }
}

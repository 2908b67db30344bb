/*
 * Gson target for a single course's detail page, holding the course, its pricing and discount, and
 * its teacher. Fields without an annotation are read under their own names, so renaming one
 * changes the JSON key it is parsed from. No serialVersionUID is declared, so changing the fields
 * breaks reading copies serialized before the change.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情，经 Bundle 以 Serializable 传给各 Fragment。
 */
public class CourseDetailInfoBean implements Serializable {
    private int id;
    private String title;
    private String photo; // 封面图
    private String video; // 预览视频
    private String typeName;
    /**
     * Read from tags; Gson fills it with an ArrayList, which stays Serializable when the bean is
     * passed on.
     */
    @SerializedName("tags")
    private List<String> courseTags;
    private String summary; // 简介
    private String introduction; // 导语
    private int isfree; // 1 为免费
    private int ispay; // 1 为已购买
    /**
     * Both prices are ints, so Gson fails on a fractional value such as 9.9 in sell_price or
     * show_price.
     */
    @SerializedName("sell_price")
    private int nowPrice;
    @SerializedName("show_price")
    private int originPrice;
    /**
     * A snapshot taken at parse time that nothing here decrements: if 3600 was read a minute ago,
     * 3540 seconds remain now.
     */
    @SerializedName("restseconds")
    private long discountRemainSeconds; // 限时优惠剩余秒数，0 为无优惠
    /**
     * Kept as a String, so any numeric use needs parsing, which fails on an empty or null value.
     */
    private String avg; // 评分
    private String sumView; // 观看人次，如 "1.2w"
    /**
     * view is an int, while sumView and totalStudents are Strings; the two kinds cannot be
     * compared without parsing.
     */
    private int view; // 学员数
    private int episodes; // 总节数
    private int userid; // 讲师 id
    private String username;
    private String face; // 讲师头像
    private int totalCourses; // 讲师课程数
    private String totalStudents; // 讲师学员人次
    /**
     * Has no annotation, so it is read from a courseCollected key when present, stays false
     * otherwise, and the setter lets the client change it locally.
     */
    private boolean courseCollected; // 是否已收藏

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<String> getCourseTags() {
        return courseTags;
    }

    public void setCourseTags(List<String> courseTags) {
        this.courseTags = courseTags;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }

    public int getIspay() {
        return ispay;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public int getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(int nowPrice) {
        this.nowPrice = nowPrice;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public long getDiscountRemainSeconds() {
        return discountRemainSeconds;
    }

    public void setDiscountRemainSeconds(long discountRemainSeconds) {
        this.discountRemainSeconds = discountRemainSeconds;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getSumView() {
        return sumView;
    }

    public void setSumView(String sumView) {
        this.sumView = sumView;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getEpisodes() {
        return episodes;
    }

    public void setEpisodes(int episodes) {
        this.episodes = episodes;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getTotalCourses() {
        return totalCourses;
    }

    public void setTotalCourses(int totalCourses) {
        this.totalCourses = totalCourses;
    }

    public String getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(String totalStudents) {
        this.totalStudents = totalStudents;
    }

    public boolean isCourseCollected() {
        return courseCollected;
    }

    public void setCourseCollected(boolean courseCollected) {
        this.courseCollected = courseCollected;
    }
}

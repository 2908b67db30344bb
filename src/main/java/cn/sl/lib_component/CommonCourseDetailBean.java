/*
 * Gson target for one course entry in a list. Several fields are read under JSON keys that differ
 * from their names, and the rest are read under their own names. Only plain ints, Strings and a
 * List are held, which keeps the class serializable.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表中的一门课程。CollegeDetailInfoBean 随 Serializable 传递，因此本类也须可序列化。
 */
public class CommonCourseDetailBean implements Serializable {
    /**
     * No serialVersionUID is declared, so adding, removing or retyping fields changes the computed
     * one, and copies serialized before the change can no longer be read back.
     */
    private int id;
    private String title;
    @SerializedName("image")
    private String imageUrl; // 封面图
    private String typeName;
    @SerializedName("username")
    private String userName; // 讲师
    /**
     * Kept as the int the server sends; Gson leaves it 0 when the key is absent.
     */
    @SerializedName("isfree")
    private int isFree; // 1 为免费
    /**
     * Both prices are ints, so the JSON must send whole numbers; Gson rejects a value such as 12.5
     * for an int field.
     */
    @SerializedName("sell_price")
    private int currentPrice; // 现价
    @SerializedName("show_price")
    private int originalPrice; // 原价
    @SerializedName("sumView")
    private int watchTimes; // 观看人次
    /**
     * Kept as a String, so the rating appears exactly as the server formats it.
     */
    @SerializedName("stars")
    private String starNums; // 评分
    /**
     * Gson fills it with an ArrayList, which is Serializable; a list set through the setter must
     * be Serializable too.
     */
    private List<String> tags;
    /**
     * episodes and view are read as ints and stay 0 when the keys are missing.
     */
    @SerializedName("episodes")
    private int trainingCourseNum; // 训练营总节数
    @SerializedName("view")
    private int learningStudentsNum; // 训练营学员数
    @SerializedName("progressTitle")
    private String nowTitle; // 已学到的小节
    /**
     * Has no annotation, so it is read from a JSON key of the same name if present, stays false
     * otherwise, and can be changed on the client through the setter.
     */
    private boolean userAlreadyBuy; // 当前用户是否已购买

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getWatchTimes() {
        return watchTimes;
    }

    public void setWatchTimes(int watchTimes) {
        this.watchTimes = watchTimes;
    }

    public String getStarNums() {
        return starNums;
    }

    public void setStarNums(String starNums) {
        this.starNums = starNums;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getTrainingCourseNum() {
        return trainingCourseNum;
    }

    public void setTrainingCourseNum(int trainingCourseNum) {
        this.trainingCourseNum = trainingCourseNum;
    }

    public int getLearningStudentsNum() {
        return learningStudentsNum;
    }

    public void setLearningStudentsNum(int learningStudentsNum) {
        this.learningStudentsNum = learningStudentsNum;
    }

    public String getNowTitle() {
        return nowTitle;
    }

    public void setNowTitle(String nowTitle) {
        this.nowTitle = nowTitle;
    }

    public boolean isUserAlreadyBuy() {
        return userAlreadyBuy;
    }

    public void setUserAlreadyBuy(boolean userAlreadyBuy) {
        this.userAlreadyBuy = userAlreadyBuy;
    }
}

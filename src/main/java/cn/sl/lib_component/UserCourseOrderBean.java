/*
 * Gson fills every field by reflection, including those without setters. Only id can be changed
 * from Java after parsing; the other fields are read-only views of what arrived.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the course order list (GET bookings); the keys are those of the order detail's "book".
 */
public class UserCourseOrderBean {
    /**
     * id has no SerializedName, so it is read from "id".
     */
    private int id;
    @SerializedName("book_no")
    private String bookingNum;
    @SerializedName("stat")
    private int state;
    @SerializedName("created_at")
    private String createTime;
    /**
     * Two separate int prices; this class does not combine them into a paid amount.
     */
    @SerializedName("detail_price")
    private int coursePrice;
    @SerializedName("uc_price")
    private int couponCostPrice;
    @SerializedName("title")
    private String courseTitle;
    @SerializedName("image")
    private String courseImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBookingNum() {
        return bookingNum;
    }

    public int getState() {
        return state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCoursePrice() {
        return coursePrice;
    }

    public int getCouponCostPrice() {
        return couponCostPrice;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseImage() {
        return courseImage;
    }
}

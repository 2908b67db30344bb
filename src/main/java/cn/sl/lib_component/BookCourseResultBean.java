/*
 * Gson target holding a single int read from the JSON key booking_id.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

/**
 * 预约课程结果，bookingId 即订单 id。
 */
public class BookCourseResultBean {
    @SerializedName("booking_id")
    private int bookingId;

    public int getBookingId() {
        return bookingId;
    }

    public void setBookingId(int bookingId) {
        this.bookingId = bookingId;
    }
}

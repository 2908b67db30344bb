/*
 * Today's clock-in summary, filled from JSON.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys differ from the property names (e.g. continuation fills sequenceDays), so renaming
 * a property is harmless but its key must stay.
 */
data class TodayClockInState(
    /**
     * 今天是否打卡
     */
    @SerializedName("today")
    val todayComplete: Boolean,
    /**
     *  累计打卡
     */
    @SerializedName("total")
    val totalDays: Int,
    /**
     * 连续打卡
     */
    @SerializedName("continuation")
    val sequenceDays: Int
)

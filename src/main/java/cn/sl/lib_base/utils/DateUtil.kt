/*
 * Calendar-based date helpers that use the device's default time zone and locale. Months passed in
 * and returned are 1-based, unlike Calendar's 0-based MONTH field.
 */
package cn.sl.lib_base.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {

    @JvmStatic
    fun totalDaysOfMonth(year: Int, month: Int): Int {
        val st = Calendar.getInstance()
        st.set(Calendar.YEAR, year)
        st.set(Calendar.MONTH, month - 1)
        st.set(Calendar.DAY_OF_MONTH, 1)
        // Rolling day 1 back by one wraps within the same month to its last day, without changing
        // the month. For example, a leap-year February gives 29.
        st.roll(Calendar.DAY_OF_MONTH, -1)
        return st.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 当前年份
     */
    @JvmStatic
    fun currentYear(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR)
    }

    /**
     * 当前月份
     */
    @JvmStatic
    fun currentMonth(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.MONTH) + 1
    }

    /**
     * 当前天
     */
    @JvmStatic
    fun currentDay(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.DATE)
    }

    /**
     * Returns the same value as currentMonth.
     */
    @JvmStatic
    fun nowMonth(): Int {
        val calendar = Calendar.getInstance()
        return calendar[Calendar.MONTH] + 1
    }

    @JvmStatic
    fun nowDay(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.DATE)
    }

    /**
     * 计算指定日期星期几（空串为今天）  0-周日
     */
    @JvmStatic
    fun getDayOfWeekByDate(dateString: String): Int {
        val calendar = Calendar.getInstance()

        if (dateString == "") {
            calendar.setTime(Date(System.currentTimeMillis()))
        } else {
            calendar.setTime(getDateByStr(dateString))
        }

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives 0 for Sunday
        // through 6 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1
    }

    @SuppressLint("SimpleDateFormat")
    private fun getDateByStr(dd: String): Date {
        // A new formatter is made on each call; text that does not start with a yyyy-MM-dd date
        // makes parse throw ParseException.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.parse(dd)
    }

    /**
     * 当前时间
     */
    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun getTodayString(): String {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(date)
    }

    @JvmStatic
    fun nowMonthYear(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR)
    }
}

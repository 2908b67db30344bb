/*
 * Renders one day per ClockInInfo in a horizontal clock-in strip. Each day shows a weekday label
 * (or a highlighted today label), the day number and a background chosen by clockInState. Each
 * item's full date is rebuilt from the device's current year and month plus the item's day, so the
 * items are taken to belong to the current month. The first and last items get a horizontal margin
 * so that both ends of the strip are inset.
 */
package cn.sl.module_main_page.fragment.study.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import cn.sl.lib_base.utils.DateUtil
import cn.sl.lib_component.ClockInInfo
import cn.sl.module_main_page.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Calendar

class TabStudyTrainingMonthClockInAdapter(dataList: MutableList<cn.sl.lib_component.ClockInInfo>) : BaseQuickAdapter<cn.sl.lib_component.ClockInInfo, BaseViewHolder>(R.layout.layout_item_clock_in_day, dataList) {

    override fun convert(helper: BaseViewHolder?, bean: cn.sl.lib_component.ClockInInfo?) {
        if (helper == null || bean == null) return

        // The first item gets a left margin and the last gets a right margin. Because of the
        // else-if, a single-item list only gets the left margin. Other items get no side margin.
        val resetParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
        // Margins are cleared first because rows are recycled; without this step, a view once
        // bound at position 0 or at the end would keep its margin at other positions.
        resetParams.leftMargin = 0
        resetParams.rightMargin = 0
        helper.itemView.layoutParams = resetParams
        if (helper.layoutPosition == 0) {
            val params = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // dp_15 is read with getDimension and truncated to whole pixels by toInt.
            params.leftMargin = mContext.resources.getDimension(R.dimen.dp_15).toInt()
            helper.itemView.layoutParams = params
        } else if (helper.layoutPosition == data.size - 1) {
            val params = helper.itemView.layoutParams as RecyclerView.LayoutParams
            params.rightMargin = mContext.resources.getDimension(R.dimen.dp_15).toInt()
            helper.itemView.layoutParams = params
        }

        // For example, month 3 and bean.day "7" produce "<year>-03-07"; bean.day must parse as an
        // integer, otherwise toInt throws.
        val nowMonthYearStr = nowMonthYear.toString()
        val nowMonthStr = String.format("%02d", nowMonth)
        val dateDayStr = String.format("%02d", bean.day.toInt())
        val dateStr = "$nowMonthYearStr-$nowMonthStr-$dateDayStr"
        val dayOfWeek = DateUtil.getDayOfWeekByDate(dateStr)

        // These locals shadow the nowMonthYear and nowMonth properties, and each getter call
        // builds a fresh Calendar; the padding matches dateStr, which the string comparison below
        // relies on.
        val nowMonthYear = nowMonthYear
        val nowMonth = String.format("%02d", nowMonth)
        val nowDay = String.format("%02d", DateUtil.nowDay())
        val nowDate = "$nowMonthYear-$nowMonth-$nowDay"

        if (nowDate == dateStr) {
            helper.setText(R.id.id_date, "今天").setTextColor(R.id.id_date, Color.parseColor("#e8320d"))
        } else {
            // dayOfWeek is passed straight to getDayOfWeekString, which expects 0 for Sunday
            // through 6 for Saturday.
            helper.setText(R.id.id_date, getDayOfWeekString(dayOfWeek)).setTextColor(R.id.id_date, Color.parseColor("#333d40"))
        }

        helper.setText(R.id.id_day, bean.day)
        // States 1 to 3 show the background view with different drawables and day colours, and
        // state 4 hides it; any other value changes neither the background nor the day colour.
        when (bean.clockInState) {
            1 -> {
                helper
                        .setGone(R.id.id_bg, true)
                        .setBackgroundRes(R.id.id_bg, R.drawable.selector_day_of_month_bg_red)
                        .setTextColor(R.id.id_day, Color.parseColor("#ffffff"))
            }
            2 -> {
                helper
                        .setGone(R.id.id_bg, true)
                        .setBackgroundRes(R.id.id_bg, R.drawable.selector_day_of_month_bg_white_red_side)
                        .setTextColor(R.id.id_day, Color.parseColor("#e8320d"))

            }
            3 -> {
                helper
                        .setGone(R.id.id_bg, true)
                        .setBackgroundRes(R.id.id_bg, R.drawable.selector_day_of_month_bg_gray)
                        .setTextColor(R.id.id_day, Color.parseColor("#ffffff"))
            }
        //4:无背景
            4 -> {
                helper
                        .setGone(R.id.id_bg, false)
                        .setTextColor(R.id.id_day, Color.parseColor("#333d40"))
            }
            else -> {
            }
        }
    }

    /**
     * Read on every access from a new Calendar instance, so it follows the device's current date
     * and time zone.
     */
    private val nowMonthYear: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Calendar.MONTH is zero-based, so 1 is added to give 1 for January through 12 for December.
     */
    private val nowMonth: Int
        get() = Calendar.getInstance().get(Calendar.MONTH) + 1

    // 将星期序号（0 为周日）转换为显示文字
    private fun getDayOfWeekString(num: Int): String {
        when (num) {
            0 -> return "周日"
            1 -> return "周一"
            2 -> return "周二"
            3 -> return "周三"
            4 -> return "周四"
            5 -> return "周五"
            6 -> return "周六"
        }
        // Any value outside 0..6 yields an empty label.
        return ""
    }
}

/*
 * Takes a context and a list of course beans; its body declares no members.
 */
package cn.sl.module_main_page.adapter.index.hot

import android.content.Context
import cn.sl.lib_component.CommonCourseDetailBean

class LiveCourseAdapter(
    private val mCtx: Context,
    dataList: MutableList<out CommonCourseDetailBean>
) {
}

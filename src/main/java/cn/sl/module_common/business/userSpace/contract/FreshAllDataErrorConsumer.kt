/*
 * Handles a failed full refresh of the product list by showing the error message, stopping the
 * refresh animation and swapping the list for the empty-state view.
 */
package cn.sl.module_common.business.userSpace.contract

import android.view.View
import cn.sl.lib_base.utils.UIUtil
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import io.reactivex.functions.Consumer

internal class FreshAllDataErrorConsumer(private val tkRefreshLayout: TwinklingRefreshLayout,private val noDataTV: View) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        UIUtil.showToast(e.message)
        tkRefreshLayout.finishRefreshing()
        tkRefreshLayout.visibility = View.GONE
        noDataTV.visibility = View.VISIBLE
    }
}

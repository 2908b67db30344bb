/*
 * Ends the layout's load-more state when a load-more request fails, without showing a message and
 * leaving the list visible.
 */
package cn.sl.module_common.business.userSpace.contract

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import io.reactivex.functions.Consumer

internal class LoadMoreErrorConsumer(private val tkRefreshLayout: TwinklingRefreshLayout) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        tkRefreshLayout.finishLoadmore()
    }
}

/*
 * Shows a failed user-info request's message as a toast; one shared instance serves every caller.
 */
package cn.sl.module_common.business.userSpace.contract

import cn.sl.lib_base.utils.UIUtil
import io.reactivex.functions.Consumer

internal object RequestUserInfoErrorConsumer:Consumer<Throwable> {
    override fun accept(e: Throwable) {
        UIUtil.showToast(e.message)
    }
}

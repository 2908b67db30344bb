/*
 * View callback that receives the browse history items, which may be an empty list.
 */
package cn.sl.module_me.contract.browseHistory

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.module_me.adapter.myBrowseHistory.entity.BrowseHistoryItem

interface BrowseHistoryView : IBaseMvpView {
    fun onGetData(dataList: List<BrowseHistoryItem>)
}

/*
 * Reads browse history records from the local database, newest first by descending Id, and passes
 * them to the view as list items. It can also wipe the whole table after the user confirms in a
 * dialog.
 */
package cn.sl.module_me.contract.browseHistory

import android.view.View
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.dao.BrowseHistoryDao
import cn.sl.lib_base.daoManager.DaoManager
import cn.sl.lib_base.daoManager.entity.BrowseHistory
import cn.sl.lib_resource.dialog.DialogHelper
import cn.sl.module_me.adapter.myBrowseHistory.entity.BrowseHistoryItem

class BrowseHistoryPresenter : EkBasePresenter<BrowseHistoryView>() {

    fun loadLocalHistoryData() {
        val browserHistoryList: List<BrowseHistory> = DaoManager.browseHistoryDao()
                .queryBuilder()
                .orderDesc(BrowseHistoryDao.Properties.Id)
                .build()
                .list()
        if (browserHistoryList.isEmpty()){
            mvpView!!.onGetData(ArrayList<BrowseHistoryItem>())
        }else {
            val browseHistoryItemList = ArrayList<BrowseHistoryItem>()
            // Each record becomes a type 1 item. A single type 2 item with no record is added at
            // the end, but only when records exist. For example, 3 records yield 4 items, while 0
            // records yield an empty list.
            browserHistoryList.forEach() {
                browseHistoryItemList.add(BrowseHistoryItem(1, it))
            }
            //末尾追加一个空数据项
            browseHistoryItemList.add(BrowseHistoryItem(2, null))
            mvpView!!.onGetData(browseHistoryItemList)
        }
    }

    /**
     * Nothing is reloaded after deleting. Confirming only shows noDataTV and hides dataRV, and
     * cancelling leaves everything unchanged.
     */
    fun clearAll(noDataTV: View, dataRV: View) {
        DialogHelper.showClearAllBrowseHistoryDialog(mvpView!!.viewContext, object : DialogHelper.OnClickListener {
            override fun onClickConfirm() {
                DaoManager.browseHistoryDao().deleteAll()
                noDataTV.visibility = View.VISIBLE
                dataRV.visibility = View.GONE
            }

            override fun onClickCancel() {
            }
        })
    }
}

/*
 * Lists locally stored browse history, with a delete action on each row and a clear-all action,
 * split in MVP style. The presenter loads the records and reports them through onGetData, while
 * this activity owns the list that the adapter renders. Deleting a row removes the entity from the
 * DAO and from mDataList together, which keeps the database and the screen in step. The activity
 * switches between the list and the empty-state text both on load and after each delete.
 */
package cn.sl.module_me.activity

import android.graphics.Color
import android.view.View
import android.support.v7.widget.RecyclerView
import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.daoManager.DaoManager
import cn.sl.lib_base.daoManager.entity.BrowseHistory
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.module_me.R
import cn.sl.module_me.adapter.myBrowseHistory.MyBrowseHistoryAdapter
import cn.sl.module_me.adapter.myBrowseHistory.entity.BrowseHistoryItem
import cn.sl.module_me.contract.browseHistory.BrowseHistoryPresenter
import cn.sl.module_me.contract.browseHistory.BrowseHistoryView
import com.alibaba.android.arouter.facade.annotation.Route
import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleMe/myBrowseHistory/Activity")
class BrowseHistoryActivity:EkBaseMvpActivity<BrowseHistoryView, BrowseHistoryPresenter>(),BrowseHistoryView {
    private val backView by lazy { findViewById<View>(R.id.backIV) }
    private val clearAllTV by lazy { findViewById<View>(R.id.clearAllTV) }
    private val noDataTV by lazy { findViewById<View>(R.id.noDataTv) }
    private val dataRV by lazy { findViewById<RecyclerView>(R.id.dataRV) }

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this@BrowseHistoryActivity, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this@BrowseHistoryActivity, true)
    }

    override fun layoutId(): Int = R.layout.activity_me_my_browse_history
    override fun createPresenter(): BrowseHistoryPresenter? = BrowseHistoryPresenter()

    /**
     * This is the one backing list given to the adapter. It is changed in place and then followed
     * by notifyDataSetChanged, and it is never reassigned.
     */
    private val mDataList: MutableList<BrowseHistoryItem> = mutableListOf()
    private val myBrowseHistoryAdapter by lazy { MyBrowseHistoryAdapter(this, mDataList) }

    override fun setupView() {

        dataRV.vertical()

        dataRV.adapter = myBrowseHistoryAdapter
        myBrowseHistoryAdapter.setOnClickListener(object :MyBrowseHistoryAdapter.OnClickListener{
            override fun onDelete(i: Int) {
                // The index i must be valid for mDataList, and that item's data must be a
                // BrowseHistory entity, or the cast throws.
                val browseHistory =  mDataList[i].data as BrowseHistory
                DaoManager.browseHistoryDao().delete(browseHistory)
                mDataList.removeAt(i)
                myBrowseHistoryAdapter.notifyDataSetChanged()
                // When the last row is removed (the bottom item stays), this gives the same
                // empty-state layout that onGetData shows for no data.
                if(mDataList.none { it.itemType == 1 }){
                    dataRV.visibility = View.GONE
                    noDataTV.visibility =View.VISIBLE
                }
            }
        })

        backView.click {
            finish()
        }
        clearAllTV.click {
           // Clear-all does nothing when the list is empty. Otherwise the presenter is given both
           // views to act on.
           if(!mDataList.isEmpty()){
               getPresenter()?.clearAll(noDataTV,dataRV)
           }
        }

        // Loading starts only after the adapter and delete listener are attached, so the rows
        // handed to onGetData go into a list that is ready.
        getPresenter()?.loadLocalHistoryData()
    }

    override fun onGetData(dataList: List<BrowseHistoryItem>) {
        // An empty result leaves mDataList unchanged and only swaps visibility. A non-empty result
        // replaces the contents, so loading 3 items after 5 leaves exactly those 3.
        if (dataList.isEmpty()){
            noDataTV.visibility = View.VISIBLE
            dataRV.visibility =View.GONE
        }else{
            noDataTV.visibility = View.GONE
            dataRV.visibility = View.VISIBLE
            mDataList.clear()
            mDataList.addAll(dataList)
            myBrowseHistoryAdapter.notifyDataSetChanged()
        }
    }
}

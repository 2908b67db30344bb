/*
 * Pages through one user's products of one type. init must run first to set the user id and type;
 * both stay -1 until then. freshAllData reloads page 1 and loadMore fetches the next page. Both
 * pass the data to the view and drive the refresh layout directly, switching between the list and
 * the empty-state view. The current page number is state shared by the two calls.
 */
package cn.sl.module_common.business.userSpace.contract

import android.view.View
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
 * 个人空间商品列表
 */
class UserSpaceProductListPresenter : EkBasePresenter<UserSpaceProductListView>(){
    private var mPageNum: Int = 1
    private var mCheckUserId:Int = -1
    private var mProductType:Int = -1
    fun init(checkUserId:Int,productType:Int){
        this.mCheckUserId = checkUserId
        this.mProductType = productType
    }

    fun freshAllData(tkRefreshLayout: TwinklingRefreshLayout,noDataTV: View){
        mPageNum = 1
        HttpRequest.createApiService()
                .userSpaceProductDetailInfo(mCheckUserId,mProductType,mPageNum)
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe(
                        {
                            tkRefreshLayout.finishRefreshing()
                            // A successful but empty first page shows the empty-state view, the
                            // same as an error does.
                            if (it.status == 0 && it.data.isNotEmpty()){
                                tkRefreshLayout.visibility = View.VISIBLE
                                noDataTV.visibility = View.GONE
                                // Turns load-more back on, because loadMore switches it off when a
                                // later page comes back empty or with a non-zero status.
                                tkRefreshLayout.setEnableLoadmore(true)

                                mvpView?.onRefreshAllDataSuccess(it.data)
                            } else {
                                tkRefreshLayout.visibility = View.GONE
                                noDataTV.visibility = View.VISIBLE
                            }
                        }
                        ,FreshAllDataErrorConsumer(tkRefreshLayout,noDataTV))
    }

    fun loadMore(tkRefreshLayout: TwinklingRefreshLayout){
        // The page number is raised before the request and lowered again by doOnError on failure.
        // For example, after page 1, a failed request for page 2 leaves the number at 1, so the
        // next attempt asks for page 2 again.
        mPageNum++
        HttpRequest.createApiService()
                .userSpaceProductDetailInfo(mCheckUserId,mProductType,mPageNum)
                .applySchedulers()
                .doOnError { mPageNum-- }
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe(
                        {
                            tkRefreshLayout.finishLoadmore()
                            if (it.status == 0 && it.data.isNotEmpty()){
                                mvpView?.onLoadMoreDataSuccess(it.data)
                            } else {
                                tkRefreshLayout.setEnableLoadmore(false)
                            }
                        }
                        ,LoadMoreErrorConsumer(tkRefreshLayout))
    }

}

/*
 * Shows course search results for one keyword in a pull-to-refresh list, fetching pages from the
 * search API with order and sort values taken from getAsc and getSortType for the current refresh
 * type. initializeUI reads the keyword, configures the refresh layout and list, then loads page 1.
 * Pull-down and a change of refresh type go through freshAllData, which replaces the list, while
 * pull-up goes through loadMoreData, which appends. Both paths share mPageNum, mCurrentRefreshType
 * and mEntityList, and each page of results is stored as one entity holding that page's whole
 * course list.
 */
package cn.sl.module_course.business.searchCourse.fragment

import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.module_course.R
import cn.sl.module_course.business.searchCourse.adapter.SearchResultAdapter
import cn.sl.module_course.business.searchCourse.adapter.itemEntity.SearchCourseEntity

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import org.jetbrains.anko.bundleOf

/**
 * description : 全部分类
 */
class SearchAllCategoryFragment : BaseSearchFragment() {

    /**
     * Looked up through the fragment's view on first use, so it must not be touched before the
     * view exists, or the cast of null to View throws.
     */
    private val noDataTV by lazy {
        view?.findViewById<View>(R.id.noDataTV) as View
    }

    /**
     * Starts as Hot, so a refresh(Hot) call made before any other type is ignored by the equality
     * check in refresh.
     */
    private var mCurrentRefreshType = RefreshType.Hot

    /**
     * Page index sent as "page": reset to 1 for full reloads, raised by one on load-more and
     * lowered by one when a load-more request fails.
     */
    private var mPageNum = 1

    private var mSearchWord = ""

    /**
     * Same list instance the adapter holds; holds page entities of type 1, plus at most one type 2
     * end marker appended by loadMoreData.
     */
    private val mEntityList: MutableList<SearchCourseEntity> = ArrayList()

    private val tkRefreshLayout by lazy {
        view?.findViewById<View>(R.id.tkRefreshLayout) as TwinklingRefreshLayout
    }

    private val mSearchResultAdapter by lazy {
        SearchResultAdapter(activity, mEntityList)
    }


    companion object {

        /**
         * 创建该fragment
         */
        @JvmStatic
        fun newInstance(searchWord: String): SearchAllCategoryFragment {
            val fragment = SearchAllCategoryFragment()
            // The keyword travels under "searchWord" and is read back in initializeUI, which falls
            // back to an empty string.
            fragment.arguments = bundleOf("searchWord" to searchWord)
            return fragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.layout_item_search_course_result
    }

    override fun refresh(refreshType: RefreshType) {
        // Selecting the type already shown does nothing; switching type restarts from page 1 and
        // replaces the list.
        if (mCurrentRefreshType == refreshType)
            return
        mCurrentRefreshType = refreshType
        mPageNum = 1
        freshAllData(getAsc(mCurrentRefreshType), getSortType(mCurrentRefreshType))
    }


    override fun initializeUI(contentView: View?) {
        arguments?.let {
            mSearchWord = it.getString("searchWord", "")
        }
        tkRefreshLayout.setHeaderView(ProgressLayout(activity))
        tkRefreshLayout.setBottomView(LoadingView(activity))
        // Load-more starts enabled here; loadMoreData turns it off at the end of data and
        // freshAllData turns it back on.
        tkRefreshLayout.setOverScrollRefreshShow(false)
        tkRefreshLayout.setEnableOverScroll(false)
        tkRefreshLayout.setEnableRefresh(true)
        tkRefreshLayout.setEnableLoadmore(true)
        tkRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The page is raised inside the delayed block, 150 ms after the pull, so it
                // changes only when the request is about to be sent.
                Handler().postDelayed({
                    mPageNum += 1
                    loadMoreData(getAsc(mCurrentRefreshType), getSortType(mCurrentRefreshType))
                }, 150)
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                Handler().postDelayed({
                    mPageNum = 1
                    freshAllData(getAsc(mCurrentRefreshType), getSortType(mCurrentRefreshType))
                }, 150)
            }
        })
        (view?.findViewById<View>(R.id.dataRV) as RecyclerView).run {
            vertical()
            adapter = kotlin.run {
                mSearchResultAdapter
            }
        }
        // First load uses page 1 and the initial Hot type.
        freshAllData(getAsc(mCurrentRefreshType), getSortType(mCurrentRefreshType))
    }

    /**
     * 刷新所有数据
     */
    private fun freshAllData(asc: Int, sort: Int) {
        // Re-enabled because an earlier load-more may have switched it off after reaching the end
        // of data.
        tkRefreshLayout.setEnableLoadmore(true)
        HttpRequest.createApiService()
                .searchCourseResult(requestParams(mSearchWord, asc, sort, mPageNum))
                .applySchedulers()
                .asOnMain(this)
                .subscribe({ result ->
                    tkRefreshLayout.finishRefreshing()
                    // A failed result, missing data or an empty list all fall through to the empty
                    // state below.
                    if (result.isSuccess() && result.isHaveResponseData()) {
                        val searchCourseList = result.responseData.searchCourseList
                        if (searchCourseList.isNotEmpty()) {
                            noDataTV.visibility = View.GONE
                            tkRefreshLayout.visibility = View.VISIBLE
                            // Cleared first, so a successful full reload leaves exactly one page
                            // entity and drops any end marker.
                            mEntityList.clear()
                            // item type 1: course result list
                            mEntityList.add(SearchCourseEntity(1, result.responseData.searchCourseList))
                            mSearchResultAdapter.notifyDataSetChanged()
                            return@subscribe
                        }
                    }
                    // With the refresh layout hidden its pull gestures are gone until a later
                    // freshAllData success makes it visible again.
                    noDataTV.visibility = View.VISIBLE
                    tkRefreshLayout.visibility = View.GONE
                }, {
                    tkRefreshLayout.finishRefreshing()
                    noDataTV.visibility = View.VISIBLE
                    tkRefreshLayout.visibility = View.GONE
                })
    }


    /**
     * 上拉加载数据
     */
    private fun loadMoreData(asc: Int, sort: Int) {
        HttpRequest.createApiService()
                .searchCourseResult(requestParams(mSearchWord, asc, sort, mPageNum))
                .applySchedulers()
                .asOnMain(this)
                .subscribe({ result ->
                    tkRefreshLayout.finishLoadmore()
                    if (result.isSuccess() && result.isHaveResponseData()) {
                        val searchCourseList = result.responseData.searchCourseList
                        if (searchCourseList.isNotEmpty()) {
                            mEntityList.add(SearchCourseEntity(1, result.responseData.searchCourseList))
                            mSearchResultAdapter.notifyDataSetChanged()
                            return@subscribe
                        }
                    }
                    // An empty or failed page counts as the end: load-more stops and an end marker
                    // is appended. Example: pages 1 and 2 loaded, page 3 empty, so the list holds
                    // two page entities and one marker while mPageNum stays 3.
                    tkRefreshLayout.setEnableLoadmore(false)
                    // item type 2: end-of-list item without data
                    mEntityList.add(SearchCourseEntity(2, null))
                    mSearchResultAdapter.notifyDataSetChanged()
                }, {
                    // On error the loading indicator stops and the page number steps back so the
                    // next pull-up retries the same page. The list and load-more state are left as they are.
                    tkRefreshLayout.finishLoadmore()
                    mPageNum -= 1
                })
    }


    /**
     * Query map sent to searchCourseResult, with keys key, asc, sort and page.
     */
    private fun requestParams(keyword: String, asc: Int, sort: Int, page: Int): Map<String, Any> {
        return mapOf("key" to keyword,
                "asc" to asc,
                "sort" to sort,
                "page" to page)
    }

    /**
     * Left empty; loading starts from initializeUI, refresh and the refresh listeners instead.
     */
    override fun loadRemoteData() {
    }
}

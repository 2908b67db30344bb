/*
 * Shows a paged list of comments for one course inside a lazily loaded pager page, with
 * pull-to-refresh and load-more driven by a TwinklingRefreshLayout. The first load and every
 * refresh go through refreshAll, and each further page goes through loadMore. Both set the page
 * number and one of two mode flags, then call requestServerCommentData. Its result handler reads
 * those flags to decide whether to replace or append to mCommentList, which the adapter displays,
 * and which gesture animation to finish.
 */
package cn.sl.module_course.business.trainingDetail.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_component.ScoreDetailBean
import cn.sl.module_course.R
import cn.sl.module_course.business.courseDetail.adapter.CourseDetailCommentAdapter
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import io.reactivex.functions.Consumer
import org.jetbrains.anko.bundleOf

class TrainingCommentFragment : BaseLazyLoadViewPagerFragment() {

    companion object {
        /**
         * The course id travels in the arguments bundle, so onCreate can read it back after the
         * system recreates the fragment.
         */
        fun newInstance(courseId: Int): TrainingCommentFragment {
            val fragment = TrainingCommentFragment()
            fragment.arguments = bundleOf("courseId" to courseId)
            return fragment
        }
    }

    private var mContext: Context? = null

    /**
     * Stays -1 when no courseId argument was given, and that value is still sent in requests.
     */
    private var mCourseId: Int = -1
    /**
     * One-based page index sent to the server; refreshAll resets it to 1 and loadMore advances it.
     */
    private var mPageNum: Int = 1

    /**
     * refreshAll and loadMore each set one of these flags true and the other false before
     * requesting, and the response handler branches on them.
     */
    private var bIsRefreshing: Boolean = false
    private var bIsLoadingMore: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            mCourseId = getInt("courseId", -1)
        }
    }

    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private val mCommentList = mutableListOf<ScoreDetailBean.ScoreBean>()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Built on first access with mContext, so that access must come after onAttach or the adapter
     * receives null.
     */
    private val mCommentAdapter: CourseDetailCommentAdapter by lazy {
        CourseDetailCommentAdapter(mContext, true, mCommentList)
    }

    override fun layoutId(): Int = R.layout.layout_fragment_training_comment

    override fun isUseButterKnife(): Boolean = false

    /**
     * Looked up from the fragment's view on first use and then cached; touching it before the view
     * exists makes the cast of null throw.
     */
    private val tkRefreshLayout: TwinklingRefreshLayout by lazy {
        view?.findViewById<View>(R.id.tkRefreshLayout) as TwinklingRefreshLayout
    }

    private val commentRV: RecyclerView by lazy {
        view?.findViewById<View>(R.id.commentRV) as RecyclerView
    }

    private val noDataTV: View by lazy {
        view?.findViewById<View>(R.id.noDataTV) as View
    }

    override fun initializeUI(contentView: View?) {
        commentRV.vertical()
        commentRV.adapter = mCommentAdapter

        val headerView = ProgressLayout(mContext)
        tkRefreshLayout.setHeaderView(headerView)

        val footerView = LoadingView(mContext)
        tkRefreshLayout.setBottomView(footerView)

        tkRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Both gestures defer the request by 100 ms on a Handler bound to the calling
                // thread's looper.
                Handler().postDelayed({
                    refreshAll()
                }, 100)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                Handler().postDelayed({
                    loadMore()
                }, 100)
            }
        })
    }

    override fun loadRemoteData() {
        refreshAll()
    }

    /**
     * Also re-enables refresh and load-more, which disableRefreshAndLoadMore or reaching the last
     * page may have switched off.
     */
    fun refreshAll() {
        mPageNum = 1
        bIsRefreshing = true
        bIsLoadingMore = false
        tkRefreshLayout.setEnableLoadmore(true)
        tkRefreshLayout.setEnableRefresh(true)
        requestServerCommentData()
    }

    fun loadMore() {
        // Advanced before the request, and failure paths step it back: page 2 goes to 3, then back
        // to 2 on failure, so the next attempt asks for page 3 again.
        mPageNum += 1
        bIsRefreshing = false
        bIsLoadingMore = true
        requestServerCommentData()
    }

    private fun requestServerCommentData() {
        val map = hashMapOf<String, Any>(
            "openid" to MasterUser.openId(), "courseid" to mCourseId,
            "pageNum" to mPageNum
        )
        HttpRequest.createApiService().requestCourseDetailCommentData(map)
            .applySchedulers()
            .asOnMain(this)
            .subscribe(Consumer {
                // Status 0 with a list counts as success: a refresh replaces the list and a
                // load-more appends to it.
                if (it.status == 0 && it.msg != null) {
                    if (bIsRefreshing) {
                        // An empty first page shows the empty view and locks both gestures until
                        // refreshAll is called again.
                        if (it.msg.size == 0) {
                            noDataTV.visibility = View.VISIBLE
                            disableRefreshAndLoadMore()

                            mCommentList.clear()
                            mCommentAdapter.notifyDataSetChanged()
                        } else {
                            noDataTV.visibility = View.GONE
                            mCommentList.clear()
                            mCommentList.addAll(it.msg)
                            mCommentAdapter.notifyDataSetChanged()
                        }
                        tkRefreshLayout.finishRefreshing()
                        bIsRefreshing = false
                    } else if (bIsLoadingMore) {
                        mCommentList.addAll(it.msg)
                        mCommentAdapter.notifyDataSetChanged()

                        // num is compared with the page just loaded; with num 3, loading page 3
                        // turns load-more off.
                        if (mPageNum >= it.num) {
                            tkRefreshLayout.setEnableLoadmore(false)
                        }
                        tkRefreshLayout.finishLoadmore()
                        bIsLoadingMore = false
                    }
                } else if (it.status == 1) {
                    if (bIsRefreshing) {
                        noDataTV.visibility = View.VISIBLE
                        tkRefreshLayout.finishRefreshing()
                    } else if (bIsLoadingMore) {
                        tkRefreshLayout.finishLoadmore()
                        tkRefreshLayout.setEnableLoadmore(false)
                    }
                } else {
                    if (bIsRefreshing) {
                        noDataTV.visibility = View.VISIBLE
                        disableRefreshAndLoadMore()
                        bIsRefreshing = false
                        tkRefreshLayout.finishRefreshing()
                    } else if (bIsLoadingMore) {
                        mPageNum -= 1
                        bIsLoadingMore = false
                        tkRefreshLayout.finishLoadmore()
                    }
                }
            }, Consumer {
                if (bIsRefreshing) {
                    noDataTV.visibility = View.VISIBLE
                    disableRefreshAndLoadMore()
                    bIsLoadingMore = false
                    tkRefreshLayout.finishRefreshing()
                } else if (bIsLoadingMore) {
                    mPageNum -= 1
                    bIsLoadingMore = false
                    tkRefreshLayout.finishLoadmore()
                }
            })
    }

    /**
     * Besides the two gestures, overscroll is switched off so the list no longer shows the refresh
     * bounce.
     */
    private fun disableRefreshAndLoadMore() {
        tkRefreshLayout.setEnableLoadmore(false)
        tkRefreshLayout.setEnableRefresh(false)

        tkRefreshLayout.setOverScrollRefreshShow(false)
        tkRefreshLayout.setEnableOverScroll(false)
    }

}

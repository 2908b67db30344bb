/*
 * Shows a vertically scrolling list of free courses, with pull-to-refresh and load-more, and gets
 * its data through the presenter. The activity owns the backing list. The presenter is given the
 * refresh layout and the empty-state view, and it answers through onRefreshAllSuccess, which
 * replaces the list, or onLoadMoreSuccess, which appends to it. Views are looked up lazily on
 * first use, which works only after the layout from layoutId has been set.
 */
package cn.sl.module_course.business.freeCourse.activity

import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.FreeCourseBean
import cn.sl.module_course.R
import cn.sl.module_course.business.freeCourse.adapter.FreeCourseAdapter
import cn.sl.module_course.business.freeCourse.contract.FreeCoursePresenter
import cn.sl.module_course.business.freeCourse.contract.FreeCourseView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.textResource

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleCourse/freeCourse/Activity")
class FreeCourseNewActivity : EkBaseMvpActivity<FreeCourseView, FreeCoursePresenter>(), FreeCourseView {
    private val noDataLayout by lazy { find<View>(R.id.noDataLayout) }
    private val titleTV by lazy { find<TextView>(R.id.tv_title) }
    private val backView by lazy { find<View>(R.id.iv_back) }
    private val freeCourseRV by lazy { find<RecyclerView>(R.id.freeCourseRV) }
    private val tkRefreshLayout by lazy { find<TwinklingRefreshLayout>(R.id.tkRefreshLayout) }
    /**
     * The adapter shares this list by reference. It is changed in place so the adapter sees every
     * update without being rebuilt.
     */
    private val mFreeCourseBeanList = arrayListOf<FreeCourseBean>()
    private val mFreeCourseAdapter by lazy { FreeCourseAdapter(this, mFreeCourseBeanList) }

    /**
     * Runs before the content view is set and gives a white status bar in light mode.
     */
    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    override fun createPresenter(): FreeCoursePresenter? = FreeCoursePresenter()

    override fun layoutId(): Int = R.layout.activity_free_course

    override fun setupView() {
        titleTV.visibility = View.VISIBLE
        titleTV.textResource = R.string.title_activity_free_course
        backView.visibility = View.VISIBLE
        backView.click { finish() }

        freeCourseRV.vertical()
        freeCourseRV.adapter = mFreeCourseAdapter

        tkRefreshLayout.setHeaderView(ProgressLayout(this))
        tkRefreshLayout.setBottomView(LoadingView(this))
        tkRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The load-more request is posted to a Handler and runs 100 ms later, not inside
                // the listener callback itself.
                Handler().postDelayed({
                    presenter?.loadMore(tkRefreshLayout)
                }, 100)
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                Handler().postDelayed({
                    // A refresh also hands over noDataLayout, so the presenter can control the
                    // empty-state view, which load-more cannot.
                    presenter?.refreshAll(tkRefreshLayout, noDataLayout)
                }, 100)
            }
        })

        // The first load at setup uses the same refresh path as pull-to-refresh.
        presenter?.refreshAll(tkRefreshLayout, noDataLayout)
    }

    /**
     * Replaces the whole list. For example, 30 items on screen followed by a 20-item refresh
     * leaves exactly 20.
     */
    override fun onRefreshAllSuccess(dataList: List<FreeCourseBean>) {
        mFreeCourseBeanList.clear()
        mFreeCourseBeanList.addAll(dataList)
        mFreeCourseAdapter.notifyDataSetChanged()
    }

    /**
     * Appends after the existing items. For example, 20 items on screen plus 20 loaded gives 40,
     * and notifyDataSetChanged redraws every row, not just the new ones.
     */
    override fun onLoadMoreSuccess(dataList: List<FreeCourseBean>) {
        mFreeCourseBeanList.addAll(dataList)
        mFreeCourseAdapter.notifyDataSetChanged()
    }
}

/*
 * Builds the signed-in user's "my study" page: a card for the current training course, the running
 * total of clock-in days, and a list of studied courses. Pull-to-refresh and doRefresh both go
 * through loadRemoteData, which starts three separate requests. Each request's result switches
 * layouts between their data and empty states on the main thread. The course list is one mutable
 * list owned here and shared with the adapter, so new data is copied into it in place and the
 * adapter is then notified.
 */
package cn.sl.module_main_page.fragment.study

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.GlideRoundTransform
import cn.sl.lib_component.MyStudyBean
import cn.sl.module_main_page.R
import cn.sl.module_main_page.fragment.study.adapter.StudyAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

/**
 * "我的学习"-"我的课程"
 */
class TabStudyPagerCourseFragment : TabStudyBasePagerFragment() {

    companion object {
        /**
         * The listener is kept so that tapping the clock-in view can ask the parent to switch to
         * its training tab.
         */
        fun newInstance(listener: TabNewStudyFragment.OnChangeTabListener): TabStudyPagerCourseFragment =
                TabStudyPagerCourseFragment().apply {
                    this.changeToTrainingTabListener = listener
                }
    }

    /**
     * Set in onAttach and read by the adapter, Glide and the refresh header, so it stays null
     * until the fragment is attached.
     */
    private var mContext: Context? = null

    /**
     * Each lookup runs once, on first read, and is then cached; the fragment's view must exist by
     * then, because a null lookup fails the non-null cast.
     */
    private val haveTrainingCourseLayout: View by lazy { view?.findViewById<View>(R.id.id_have_training_course_layout) as View }
    private val learningCoursePicSD: ImageView by lazy { view?.findViewById<ImageView>(R.id.id_sd_learning_course_pic) as ImageView }
    private val learningCourseNameTV: TextView by lazy { view?.findViewById<TextView>(R.id.id_tv_learning_course_name) as TextView }
    private val totalClockInDaysTV: TextView by lazy { view?.findViewById<TextView>(R.id.it_tv_total_clock_in_days) as TextView }
    private val twinklingRefreshLayout: TwinklingRefreshLayout by lazy { view?.findViewById<TwinklingRefreshLayout>(R.id.id_twinkling) as TwinklingRefreshLayout }
    private val noDataLayout: View by lazy { view?.findViewById<View>(R.id.id_layout_no_data) as View }
    private val noDataBtn: View by lazy { view?.findViewById<View>(R.id.noDataBtn) as View }
    private val noTrainingCourseLayout: View by lazy { view?.findViewById<View>(R.id.id_no_training_course_layout) as View }
    private val goToTrainingView: View by lazy { view?.findViewById<View>(R.id.id_go_to_training) as View }
    private val haveTrainingCourseClockInView: View by lazy { view?.findViewById<View>(R.id.id_tv_have_training_course_clock_in) as View }

    /**
     * The adapter holds this same instance, so it is cleared and refilled rather than reassigned.
     */
    private val mCourseList: MutableList<MyStudyBean.DataBean> = mutableListOf()

    /**
     * Created on its first read in initializeUI, after onAttach has set mContext.
     */
    private val mCourseAdapter by lazy { StudyAdapter(mContext, mCourseList) }

    var changeToTrainingTabListener: TabNewStudyFragment.OnChangeTabListener? = null

    override fun layoutId() = R.layout.fragment_tab_my_study_course

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun doRefresh() {
        loadRemoteData()
    }

    override fun initializeUI(contentView: View?) {
        (view?.findViewById<RecyclerView>(R.id.id_data_rv) as RecyclerView).apply {
            vertical()
            adapter = mCourseAdapter
            isNestedScrollingEnabled = false
        }

        // Does nothing when no listener was passed to newInstance.
        haveTrainingCourseClockInView.click { changeToTrainingTabListener?.changeToTraining() }

        goToTrainingView.click {
            ARouter.getInstance().build("/moduleCourse/checkMoreTraining/Activity").navigation()
        }

        noDataBtn.click { BusProvider.postSimpleEvent(196609) }

        //下拉刷新
        with(twinklingRefreshLayout) {
            setHeaderView(ProgressLayout(mContext))
            // Only pull-down refresh is enabled, since each load replaces the whole list in one
            // request.
            setEnableLoadmore(false)
            setEnableRefresh(true)
            setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    // After 100 ms the spinner is closed and the reload starts, so the indicator
                    // does not wait for any request to finish.
                    Handler().postDelayed({
                        refreshLayout?.finishRefreshing()
                        loadRemoteData()
                    }, 100)
                }
            })
        }
    }

    override fun doShareLogic() {

    }

    override fun loadRemoteData() {
        // When no user is logged in, nothing is requested and the views keep what they already
        // show.
        if (!MasterUser.isLogined())
            return

        // The three calls are independent and may finish in any order; each one updates only its
        // own views.
        userTrainingCourse()

        myStudyCourseInfo()

        todayClockInState()
    }

    //今日打卡状态，显示累计打卡天数
    private fun todayClockInState() {
        HttpRequest.createApiService().todayClockInState(MasterUser.openId(), MasterUser.userToken())
                .applySchedulers()
                .asOnMain(this)
                .subscribe({
                    // A failed call, a response without data, or a network error all show "0"
                    // instead of a stale total.
                    if (it.isSuccess && it.isHaveResponseData) {
                        it.responseData.let {
                            totalClockInDaysTV.text = "${it.totalDays}"
                        }
                    } else {
                        totalClockInDaysTV.text = "0"
                    }
                }, {
                    totalClockInDaysTV.text = "0"
                })
    }

    //当前参训课程情况
    @SuppressLint("SetTextI18n")
    private fun userTrainingCourse() {
        HttpRequest.createApiService().userTrainingCourse(MasterUser.openId(), MasterUser.userToken())
                .applySchedulers()
                .asOnMain(this)
                .subscribe({
                    if (it.isSuccess && it.isHaveResponseData) {
                        // A successful response with no current course shows the "no training"
                        // layout. An unsuccessful response or an error leaves both layouts as they
                        // were, because the error handler is empty.
                        it.responseData.nowTrainingCourse?.let { nowTrainingCourse ->
                            noTrainingCourseLayout.visibility = View.GONE
                            haveTrainingCourseLayout.visibility = View.VISIBLE

                            Glide.with(mContext).load(nowTrainingCourse.imageUrl)
                                    .error(R.drawable.img_home_course_placeholder)
                                    .placeholder(R.drawable.img_home_course_placeholder)
                                    .transform(GlideRoundTransform(mContext, 8))
                                    .into(learningCoursePicSD)
                            // For example, typeName "A" and title "B" give "A · B"; setting it
                            // selected lets the TextView run a marquee if its layout uses one.
                            learningCourseNameTV.text = "${nowTrainingCourse.typeName} · ${nowTrainingCourse.title}"
                            learningCourseNameTV.isSelected = true
                            // The click handler is set again on each success, so it opens the
                            // detail page for the most recently loaded course id.
                            learningCoursePicSD.click {
                                ARouter.getInstance().build("/moduleCourse/TrainingDetail/Activity")
                                        .withInt("INTENT_COURSE_ID", nowTrainingCourse.id).navigation()
                            }
                        } ?: kotlin.run {
                            noTrainingCourseLayout.visibility = View.VISIBLE
                            haveTrainingCourseLayout.visibility = View.GONE
                        }
                    }
                }, {
                })
    }

    //我的课程接口请求
    private fun myStudyCourseInfo() {
        val map = hashMapOf<String, Any>(
                "token" to MasterUser.userToken(),
                "openid" to MasterUser.openId()
        )

        HttpRequest.createApiService().requestMyStudyList(map)
                .applySchedulers()
                .asOnMain(this)
                .subscribe({
                    // An empty list counts as no data, so the placeholder is shown and the list is
                    // hidden, although the old items stay in mCourseList.
                    if (it.isSuccess && it.isHaveResponseData && it.responseData.isNotEmpty()) {
                        noDataLayout.visibility = View.GONE
                        twinklingRefreshLayout.visibility = View.VISIBLE
                        mCourseList.clear()
                        mCourseList.addAll(it.responseData)
                        mCourseAdapter.notifyDataSetChanged()
                    } else {
                        noDataLayout.visibility = View.VISIBLE
                        twinklingRefreshLayout.visibility = View.GONE
                    }
                }, {
                    // On a network error the placeholder appears only if nothing has loaded
                    // before; otherwise the earlier courses stay on screen.
                    if (mCourseList.size == 0) {
                        noDataLayout.visibility = View.VISIBLE
                        twinklingRefreshLayout.visibility = View.GONE
                    }
                })

    }
}

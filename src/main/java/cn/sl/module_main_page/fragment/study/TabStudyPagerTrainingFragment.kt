/*
 * Drives a study-tab page that shows the user's training courses and clock-in record, filled from
 * three separate remote requests. loadRemoteData starts userTrainingCourse, todayClockInState and
 * monthClockIn together. Each one subscribes on the main thread through asOnMain(this) and writes
 * straight into lazily found views and into lists that back the adapters. The clock-in counts kept
 * by the today request are read later by doShareLogic when it builds a share image. initializeUI
 * must run before any month data arrives, because setWeekClockIn uses the lateinit layout manager
 * that initializeUI creates.
 */
package cn.sl.module_main_page.fragment.study

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.DateUtil
import cn.sl.lib_base.utils.GlideRoundTransform
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.ShareImageTools
import cn.sl.lib_base.view.NewShareThirdPartyDialog
import cn.sl.lib_component.ClockInInfo
import cn.sl.lib_component.CommonCourseDetailBean
import cn.sl.lib_resource.dialog.SpotDialog
import cn.sl.lib_resource.recyclerView.CenterLayoutManager
import cn.sl.module_main_page.R
import cn.sl.module_main_page.fragment.study.adapter.TabStudyTrainingCourseAdapter
import cn.sl.module_main_page.fragment.study.adapter.TabStudyTrainingMonthClockInAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

/**
 * Fills in the base pager fragment's hooks: layoutId, initializeUI, loadRemoteData, doRefresh and
 * doShareLogic.
 */
class TabStudyPagerTrainingFragment : TabStudyBasePagerFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_tab_my_study_training
    }

    /**
     * Context kept from onAttach; the course adapter, the CenterLayoutManager, the refresh header,
     * Glide and the dialogs all take it, and the adapter forces it non-null with !!, so it must be
     * set before that adapter is first touched.
     */
    private var mCtx: Context? = null
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mCtx = context
    }

    /**
     * Each view field below is looked up on first access and then cached by lazy; reading one
     * while view is null makes the cast to a non-null type throw, and the cached reference stays
     * tied to the first view hierarchy it found.
     */
    private val moreTrainingLayout by lazy { view?.findViewById<View>(R.id.id_iv_more_training) as View }

    private val trainingEventLayout by lazy { view?.findViewById<View>(R.id.id_iv_training_event) as View }

    private val todayClockInStateTV by lazy { view?.findViewById<TextView>(R.id.id_tv_today_clock_in_state) as TextView }

    private val totalClockInDaysTV by lazy { view?.findViewById<TextView>(R.id.id_tv_total_clock_in_days) as TextView }

    private val seqClockInDaysTV by lazy { view?.findViewById<TextView>(R.id.id_tv_seq_clock_in_days) as TextView }

    private val allTrainingCourseLayout by lazy { view?.findViewById<View>(R.id.id_all_training_course_layout) as View }

    private val nowTrainingCourseLayout by lazy { view?.findViewById<View>(R.id.id_now_training_course_layout) as View }

    private val nowTrainingCoursePicIV by lazy { view?.findViewById<ImageView>(R.id.picIV) as ImageView }

    private val nowTrainingCourseTitleTV by lazy { view?.findViewById<TextView>(R.id.id_tv_title) as TextView }

    private val nowTrainingCourseTagTV by lazy { view?.findViewById<TextView>(R.id.id_tv_tag) as TextView }

    private val nowTrainingCourseTotalNumTV by lazy { view?.findViewById<TextView>(R.id.id_tv_course_total_num) as TextView }

    private val nowTrainingCourseProgressTV by lazy { view?.findViewById<TextView>(R.id.id_tv_learning_progress_num) as TextView }

    private val trainingCourseRV by lazy { view?.findViewById<RecyclerView>(R.id.id_rv_all_training) as RecyclerView }
    /**
     * Backing list shared with the course adapter; it is cleared and refilled in place so the
     * adapter keeps holding the same list object.
     */
    private val mTrainingCourseList = ArrayList<CommonCourseDetailBean>()
    private val mTrainingCourseAdapter by lazy {
        TabStudyTrainingCourseAdapter(mCtx!!, mTrainingCourseList)
    }

    private val mMonthClockInRV by lazy { view?.findViewById<RecyclerView>(R.id.id_rv_week) as RecyclerView }
    /**
     * Created in initializeUI and reused by setWeekClockIn for the smooth scroll to today;
     * touching it earlier throws because it is lateinit.
     */
    private lateinit var mCenterLayoutManager: CenterLayoutManager
    /**
     * Same in-place pattern for the month clock-in strip: setWeekClockIn replaces its contents and
     * then notifies the adapter.
     */
    private val mMonthClockInList = ArrayList<ClockInInfo>()
    private val mMonthClockInAdapter by lazy { TabStudyTrainingMonthClockInAdapter(mMonthClockInList) }

    private val noTrainingCourseLayout by lazy { view?.findViewById<View>(R.id.id_no_training_course_layout) as View }

    private val addTrainingCourseNowView by lazy { view?.findViewById<View>(R.id.id_tv_add_training_course_now) as View }

    private val trainingCourseRefreshLayout by lazy { view?.findViewById<TwinklingRefreshLayout>(R.id.id_training_course_layout) as TwinklingRefreshLayout }

    override fun initializeUI(contentView: View?) {
        trainingCourseRV.vertical()
        trainingCourseRV.adapter = mTrainingCourseAdapter
        // Nested scrolling is turned off for this list, so its scroll gestures are not dispatched
        // as nested scrolls to its parent.
        trainingCourseRV.isNestedScrollingEnabled = false

        // Horizontal layout manager for the month strip, kept in a field because setWeekClockIn
        // calls its smoothScrollToPosition directly.
        mCenterLayoutManager = CenterLayoutManager(mCtx)
        mCenterLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        mMonthClockInRV.layoutManager = mCenterLayoutManager

        mMonthClockInRV.adapter = mMonthClockInAdapter

        val headerView = ProgressLayout(mCtx)
        trainingCourseRefreshLayout.setHeaderView(headerView)
        trainingCourseRefreshLayout.setEnableRefresh(true)
        // Pull-to-refresh only; load-more stays off because every load replaces the lists as a
        // whole.
        trainingCourseRefreshLayout.setEnableLoadmore(false)
        trainingCourseRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // After a 100 ms delay the three requests are started and the header is closed
                // right away; the requests finish later and update their views when they return.
                Handler().postDelayed({
                    loadRemoteData()
                    refreshLayout?.finishRefreshing()
                }, 100)
            }
        })


        // This entry and the add-now button below open the same route.
        moreTrainingLayout.click {
            ARouter.getInstance().build("/moduleCourse/checkMoreTraining/Activity").navigation()
        }

        trainingEventLayout.click {
            ARouter.getInstance().build("/moduleCourse/TrainingEvent/Activity").navigation()
        }


        addTrainingCourseNowView.click {
            ARouter.getInstance().build("/moduleCourse/checkMoreTraining/Activity").navigation()
        }

        nowTrainingCourseLayout.click {
            // Navigates only when userTrainingCourse stored a current course, passing its id as
            // INTENT_COURSE_ID; with null the click does nothing.
            mNowTrainingCourse?.apply {
                ARouter.getInstance().build("/moduleCourse/TrainingDetail/Activity")
                        .withInt("INTENT_COURSE_ID", this.id)
                        .navigation()
            }
        }
    }

    companion object {
        private const val TAG = "TabStudyPagerTrainingFragment"
    }

    /**
     * The three requests run with no order between them, and each updates only its own part of the
     * page, so one failing leaves the others' views as they were.
     */
    override fun loadRemoteData() {
        userTrainingCourse()
        todayClockInState()
        monthClockIn()
    }

    //今日打卡
    var mTotalClockInDays = 0 //总打卡
    /**
     * Both counters start at 0 and only a successful today request overwrites them; the failure
     * branches reset the on-screen texts but keep these values, which doShareLogic reads.
     */
    var mSequenceClockInDays = 0 //累计打卡
    private fun todayClockInState() {
        val observable = HttpRequest.createApiService()
                .todayClockInState(MasterUser.openId(), MasterUser.userToken())
        observable.applySchedulers().asOnMain(this)
                .subscribe({
                    // Success needs both the success flag and response data; otherwise the three
                    // texts fall back to the not-done text and zeros, the same as in the error
                    // callback.
                    if (it.isSuccess && it.isHaveResponseData) {
                        it.responseData.apply {
                            todayClockInStateTV.text = if (this.todayComplete) "已完成" else "未完成"
                            totalClockInDaysTV.text = this.totalDays.toString()
                            seqClockInDaysTV.text = "${this.sequenceDays}"
                            // The qualified this is needed because inside apply the bare this is
                            // the response data.
                            this@TabStudyPagerTrainingFragment.mTotalClockInDays = this.totalDays
                            this@TabStudyPagerTrainingFragment.mSequenceClockInDays = this.sequenceDays

                            LogUtils.e(TAG, "总打卡:${this@TabStudyPagerTrainingFragment.mTotalClockInDays}")
                            LogUtils.e(TAG, "累计打卡:${this@TabStudyPagerTrainingFragment.mSequenceClockInDays}")
                        }
                    } else {
                        todayClockInStateTV.text = "未完成"
                        totalClockInDaysTV.text = "0"
                        seqClockInDaysTV.text = "0"
                    }
                }, {
                    todayClockInStateTV.text = "未完成"
                    totalClockInDaysTV.text = "0"
                    seqClockInDaysTV.text = "0"
                })
    }

    //当月打卡
    private fun monthClockIn() {
        // Builds the month key from nowMonthYear, a dash and the month padded to two digits, so
        // month 3 becomes "03".
        val date = "${DateUtil.nowMonthYear()}-${String.format("%02d", DateUtil.nowMonth())}"
        val observable = HttpRequest.createApiService()
                .monthClockInInfo(date, MasterUser.openId(), MasterUser.userToken())
        observable.applySchedulers().asOnMain(this)
                .subscribe({
                    // A failed or empty response, or any error, leaves the strip showing what it
                    // showed before.
                    if (it.isSuccess && it.isHaveResponseData) {
                        setWeekClockIn(it.responseData)
                    }
                }, {})
    }

    //当前显示的课程
    private var mNowTrainingCourse: CommonCourseDetailBean? = null
    /**
     * Swaps in the new month entries, then looks for today's entry and scrolls the strip to it.
     */
    private fun setWeekClockIn(clockInfoList: List<ClockInInfo>) {
        mMonthClockInList.clear()
        mMonthClockInList.addAll(clockInfoList)
        mMonthClockInAdapter.notifyDataSetChanged()

        var needScrollIndex = -1
        // Both strings share the current year and month, so the match depends only on the entry's
        // day matching today's day; for example, today being day 7 and an entry with day 7 both
        // end in "-07".
        val nowDate = "${DateUtil.nowMonthYear()}-${String.format("%02d", DateUtil.nowMonth())}-${String.format("%02d", DateUtil.nowDay())}"
        for ((index, clockInInfo) in clockInfoList.withIndex()) {
            val clockInDate = "${DateUtil.nowMonthYear()}-${String.format("%02d", DateUtil.nowMonth())}-${String.format("%02d", clockInInfo.day.toInt())}"
            if (clockInDate == nowDate) {
                //找到今天
                needScrollIndex = index
                // The first match wins, so a later entry with the same day is never chosen.
                break
            }
        }
        // The index stays -1 when no entry is today, and then no scroll happens.
        if (needScrollIndex != -1) {
            //滚动到今日
            Handler().postDelayed({
                // The 150 ms delay lets the strip lay out the items just announced by
                // notifyDataSetChanged before scrolling; a new RecyclerView.State is passed, not
                // the view's own.
                mCenterLayoutManager.smoothScrollToPosition(mMonthClockInRV, RecyclerView.State(), needScrollIndex)
            }, 150)
        }
    }

    //我的训练营课程
    private fun userTrainingCourse() {
        // Chooses from the response which of the empty layout, the current-course card and the
        // all-courses section are visible.
        val observable = HttpRequest.createApiService()
                .userTrainingCourse(MasterUser.openId(), MasterUser.userToken())
        observable.applySchedulers().asOnMain(this)
                .subscribe({ userTrainingCourseBeanResultData ->
                    if (userTrainingCourseBeanResultData.isSuccess && userTrainingCourseBeanResultData.isHaveResponseData) {

                        val trainingCourseBean = userTrainingCourseBeanResultData.responseData.nowTrainingCourse
                        // With no current course and an empty history, only the empty layout is
                        // shown, and return@subscribe leaves before any course view or list is
                        // touched; in every other case the refresh layout is shown and each
                        // section is toggled on its own.
                        if (trainingCourseBean == null
                                && userTrainingCourseBeanResultData.responseData.alreadyTrainingCourseList.isEmpty()
                        ) {
                            //没有训练营课程,那就没有了
                            noTrainingCourseLayout.visibility = View.VISIBLE
                            trainingCourseRefreshLayout.visibility = View.GONE
                            return@subscribe
                        } else {
                            trainingCourseRefreshLayout.visibility = View.VISIBLE
                            noTrainingCourseLayout.visibility = View.GONE
                        }

                        // Stored even when null, which clears a course kept from an earlier load.
                        mNowTrainingCourse = trainingCourseBean
                        if (trainingCourseBean == null) {
                            nowTrainingCourseLayout.visibility = View.GONE
                        } else {
                            //设置当前训练营课程
                            nowTrainingCourseLayout.visibility = View.VISIBLE
                            setNowTrainingCourse(trainingCourseBean)
                        }

                        // For example, with a current course but an empty history the card shows
                        // and the all-courses section is hidden; the list is not cleared then, so
                        // earlier items stay in the hidden section.
                        if (!userTrainingCourseBeanResultData.responseData.alreadyTrainingCourseList.isEmpty()) {
                            allTrainingCourseLayout.visibility = View.VISIBLE

                            mTrainingCourseList.clear()
                            mTrainingCourseList.addAll(userTrainingCourseBeanResultData.responseData.alreadyTrainingCourseList)
                            mTrainingCourseAdapter.notifyDataSetChanged()
                        } else {
                            allTrainingCourseLayout.visibility = View.GONE
                        }
                    } else {
                        // A response without the success flag or without data is shown the same
                        // way as having no courses.
                        noTrainingCourseLayout.visibility = View.VISIBLE
                        trainingCourseRefreshLayout.visibility = View.GONE
                    }
                }, {
                    // On a request error, the course area is hidden and the empty-course layout
                    // is shown.
                    noTrainingCourseLayout.visibility = View.VISIBLE
                    trainingCourseRefreshLayout.visibility = View.GONE
                })
    }

    @SuppressLint("SetTextI18n")
    private fun setNowTrainingCourse(bean: CommonCourseDetailBean) {
        // With an empty image URL, Glide is not called, so the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(bean.imageUrl)) {
            Glide.with(mCtx).load(bean.imageUrl)
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(GlideRoundTransform(mCtx, 8)).into(nowTrainingCoursePicIV)
        }

        nowTrainingCourseTitleTV.setText(if (TextUtils.isEmpty(bean.title)) "" else bean.title)

        // The tag line is typeName, then " · ", then the first tag: typeName "A" with tags
        // ["B","C"] gives "A · B", an empty typeName gives just "B", and no tags gives "A · " with
        // the separator at the end.
        val tagStringBuilder = StringBuilder()
        if (!TextUtils.isEmpty(bean.typeName)) {
            tagStringBuilder.append(bean.typeName)
            tagStringBuilder.append(" · ")
        }

        if (bean.tags != null && bean.tags.size > 0) {
            tagStringBuilder.append(bean.tags[0])
        }
        nowTrainingCourseTagTV.text = tagStringBuilder.toString()

        nowTrainingCourseTotalNumTV.text = "${bean.trainingCourseNum}节"

        // Shows the last studied title when one exists, otherwise the not-started text.
        if (!TextUtils.isEmpty(bean.nowTitle)) {
            nowTrainingCourseProgressTV.text = "已学到:${bean.nowTitle}"
        } else {
            nowTrainingCourseProgressTV.text = "未开始学习"
        }
    }


    override fun doRefresh() {
        // Skips loading when no user is logged in, since all three requests send the user's openId
        // and token.
        if(!MasterUser.isLogined()){
            return
        }
        loadRemoteData()
    }

    /**
     * Share runs in two stages: fetch random share info, then render an image from it together
     * with the clock-in counts, then open the third-party share dialog on the image file.
     */
    override fun doShareLogic() {
        // The progress dialog is dismissed as soon as the share info returns and shown again while
        // the image is generated; each callback below dismisses it before showing a toast or the
        // share dialog.
        SpotDialog.showProgressDialog(mCtx)
        val observable = HttpRequest.createApiService().shareInfoForRandom()
        observable.applySchedulers().asOnMain(this)
                .subscribe({ shareInfoResultData ->
                    SpotDialog.dismissProgress()
                    if (shareInfoResultData.isSuccess && shareInfoResultData.isHaveResponseData) {
                        //开始生成分享
                        SpotDialog.showProgressDialog(mCtx)
                        // The counts passed are those from the last successful today request, or 0
                        // if none has succeeded yet.
                        ShareImageTools(mCtx, object : ShareImageTools.ShareImageListener {
                            override fun onShareImageGenerateFailed() {
                                SpotDialog.dismissProgress()
                                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show()
                            }

                            override fun onShareImageGenerateSuccess(imagePath: String?) {
                                SpotDialog.dismissProgress()
                                //开始分享
                                NewShareThirdPartyDialog.Builder(activity as Activity)
                                        .addShareLocalFilePath(imagePath!!)
                                        .build()
                                        .apply {
                                            shareCallback = object: NewShareThirdPartyDialog.ShareCallback{
                                                override fun shareSuccess() {
                                                }

                                            }
                                        }.show()
                            }
                        }).generateStudyTabTrainingShareImage(shareInfoResultData.responseData,
                                this.mSequenceClockInDays, this.mTotalClockInDays)
                    } else {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show()
                    }
                }, {
                    SpotDialog.dismissProgress()
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show()
                })
    }
}

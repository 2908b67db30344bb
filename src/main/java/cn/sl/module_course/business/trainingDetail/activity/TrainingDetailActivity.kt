/*
 * Runs a training course detail page: it reads a course id from the launching intent, asks the
 * presenter for course data, and lays out the preview area, title bar, bottom bar and tabs in
 * responseRemoteDataSuccess, with every choice driven by whether ispay equals 1. Joining a course
 * goes doBuyCourse → presenter.buyCourse → onBuyCourseSuccess, which either refreshes the page or
 * routes to an order or phone-binding screen. clearAndRefreshData empties the shared fragment list
 * and re-requests data, so the next success rebuilds the tabs; several event-bus codes trigger the
 * same refresh. The stored course bean is filled only by a successful load, and many handlers
 * dereference it with !!, so they expect that load to have finished first.
 */
package cn.sl.module_course.business.trainingDetail.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.support.design.widget.AppBarLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment
import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.manager.robotService.RobotServiceManager
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.GlideLoader
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.NetworkStateUtil
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_base.utils.ShareImageTools
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_base.view.NewShareThirdPartyDialog
import cn.sl.lib_component.CourseDetailDirectoryInfoBean
import cn.sl.lib_component.CourseDetailInfoBean
import cn.sl.lib_component.ScoreDetailBean
import cn.sl.lib_component.ShareInfo
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.lib_resource.dialog.SpotDialog
import cn.sl.module_course.R
import cn.sl.module_course.business.courseDetail.fragment.CourseDetailDirectoryFragment
import cn.sl.module_course.business.trainingDetail.adapter.TrainingTabAdapter
import cn.sl.module_course.business.trainingDetail.contract.TrainingDetailPresenter
import cn.sl.module_course.business.trainingDetail.contract.TrainingDetailView
import cn.sl.module_course.business.trainingDetail.fragment.TrainingCommentFragment
import cn.sl.module_course.business.trainingDetail.fragment.TrainingDetailOpenSettingDialog
import cn.sl.module_course.business.trainingDetail.fragment.TrainingIntroduceFragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import qiu.niorgai.StatusBarCompat

/**
 * Registers the activity under this ARouter path so other modules can open it by path rather than
 * by class.
 */
@Route(path = "/moduleCourse/TrainingDetail/Activity")
class TrainingDetailActivity : EkBaseMvpActivity<TrainingDetailView, TrainingDetailPresenter>()
        , TrainingDetailView {
    val TAG = "TrainingDetailActivity"
    override fun createPresenter(): TrainingDetailPresenter? = TrainingDetailPresenter()
    override fun layoutId(): Int = R.layout.activity_training_detail
    /**
     * Paints the status bar white and turns on light mode before the layout is inflated, so the
     * bar matches the white title area.
     */
    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    /**
     * Read once, on first access; when the extra is missing this is -1, and that -1 is passed
     * unchanged to every request, route and dialog that uses the course id.
     */
    private val mParamTrainingCourseId by lazy {
        intent.getIntExtra("INTENT_COURSE_ID", -1)
    }


    /**
     * The adapter is attached while mFragmentList is still empty, and the data request comes last,
     * so the player and click handlers are ready before any response reaches
     * responseRemoteDataSuccess.
     */
    override fun setupView() {

        contentViewPager.adapter = contentTabAdapter
        initVideoPlayer()

        bindListeners()
        // 获取 远程数据
        presenter?.requestTrainingCourseData(mParamTrainingCourseId)

    }

    /**
     * The orientation helper is disabled and the fullscreen button hidden, so turning the device
     * does not switch the preview player to fullscreen; the button's click handler stays wired but
     * cannot be reached while the button is gone.
     */
    private fun initVideoPlayer() {
        //外部辅助的旋转，帮助全屏
        mOrientationUtils.isEnable = false
        //关闭预览播放器左上角的返回按钮
        previewVideoPlayer.backButton.visibility = View.GONE
        //关闭全屏
        previewVideoPlayer.fullscreenButton.visibility = View.GONE
        //显示标题
        previewVideoPlayer.titleTextView.visibility = View.VISIBLE

        previewVideoPlayer.setShowFullAnimation(false)
        previewVideoPlayer.fullscreenButton.click {
            //直接横屏
            mOrientationUtils.resolveByClick()
        }

        // The callbacks pin or release the top area: scroll flags of 0 keep it fixed inside the
        // AppBarLayout while a video plays, and SCROLL_FLAG_SCROLL lets it collapse again once
        // playback stops or finishes. The cast requires topContentLayout to be laid out as a
        // direct child of an AppBarLayout.
        previewVideoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onClickResume(url: String?, vararg objects: Any?) {
                super.onClickResume(url, *objects)
                // The params are changed in place and then assigned back to the view, because only
                // the reassignment makes the view lay itself out again with the new flags.
                topContentLayout.layoutParams.apply {
                    (this as AppBarLayout.LayoutParams).scrollFlags = 0
                }.run {
                    topContentLayout.layoutParams = this
                }
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                //返回按键功能
                mOrientationUtils.backToProtVideo()
            }

            // When the preview ends, the player is hidden and the cover plus the not-joined play
            // overlay return, so the user can start the preview again from
            // notBuyCoursePreviewVideoPlayIV.
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                LogUtils.e(TAG, "播放完成")
                topContentLayout.layoutParams.apply {
                    (this as AppBarLayout.LayoutParams).scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                }.run {
                    topContentLayout.layoutParams = this
                }
                previewVideoPlayer.visibility = View.GONE
                previewNotBuyCourseVideoPreviewLayout.visibility = View.VISIBLE
                previewCoverView.visibility = View.VISIBLE
            }

            override fun onClickStop(url: String?, vararg objects: Any?) {
                super.onClickStop(url, *objects)
                topContentLayout.layoutParams.apply {
                    (this as AppBarLayout.LayoutParams).scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                }.run {
                    topContentLayout.layoutParams = this
                }
            }
        })

        //是否可以滑动调整
        previewVideoPlayer.setIsTouchWiget(true)
    }


    /**
     * Share and download both require login. Download also requires a joined course, but only when
     * course data has loaded; with a null bean the check is skipped and
     * showVideoCacheDialogFragment returns early on its own.
     */
    private fun bindListeners() {
        findViewById<View>(R.id.titleBarBackIV).click {
            finish()
        }
        topBarConsultIV.click {
            toRobotService()
        }
        findViewById<View>(R.id.titleBarShareIV).click {
            if (MasterUser.isLogined()) {
                presenter?.requestShareBaseInfo(mParamTrainingCourseId)
            } else {
                Logger.t(TAG).e("分享 - 未登录,弹出提示登录框")
                showLoginDialog("无法分享课程", "登录注册后才能分享课程哦~")
            }
        }
        findViewById<View>(R.id.titleBarDownloadIV).click {
            if (MasterUser.isLogined()) {
                val bean = mCourseDetailInfoBean
                // For example, ispay 0 shows the buy dialog and stops, while ispay 1 goes on to
                // open the cache dialog.
                if (bean != null && bean.ispay != 1) {
                    showBuyCourseDialog("无法缓存课程", "课程加入学习后才能进行缓存~~")
                    return@click
                }
                showVideoCacheDialogFragment()
            } else {
                Logger.t(TAG).e("缓存 - 未登录,弹出提示登录框")
                showLoginDialog("无法缓存课程", "登录注册后才能缓存课程哦~")
            }
        }
        // Starting training goes through doBuyCourse, so the login and network checks there apply
        // to this button as well.
        bottomStartTrainingView.click {
            doBuyCourse()


        }

        bottomContinueTrainingNowView.click {
            // Posts the event code and switches to page index 1, which is the directory tab in
            // both the two-tab and the three-tab layout.
            BusProvider.postSimpleEvent(33554434)
            contentViewPager.setCurrentItem(1, true)
        }
        bottomConsultView.click {
            toRobotService()
        }

        // For a joined course this opens the full player at the learning-progress lesson; nothing
        // happens when the helper returns null, for example when there is no directory data or the
        // progress ids match no lesson.
        buyCoursePreviewVideoPlayIV.click {

            getLearningProgressChapterCourseBean(mDirectoryInfoBean)?.run {
                RouterUtil.toPlayCourseVideoActivity(videoId, courseId, userid, true, true)
            }


        }
        // The listener object is given this activity; playPreviewVideo and mCourseDetailInfoBean
        // are internal rather than private, so code elsewhere in the module can reach them.
        notBuyCoursePreviewVideoPlayIV.click(PreviewVideoClickListener(this))
    }

    /**
     * Reverses onAutoComplete: the URL is set up without caching and with an empty title, then
     * played, the overlay and cover are hidden, and the top area is pinned with scroll flags of 0.
     */
    internal fun playPreviewVideo(videoURL: String) {
        previewVideoPlayer.setUp(videoURL, false, "")
        previewVideoPlayer.startPlayLogic()
        previewVideoPlayer.visibility = View.VISIBLE
        previewNotBuyCourseVideoPreviewLayout.visibility = View.GONE
        topContentLayout.layoutParams.apply {
            (this as AppBarLayout.LayoutParams).scrollFlags = 0
        }.run {
            topContentLayout.layoutParams = this
        }
        previewCoverView.visibility = View.GONE

    }

    /**
     * Forwards pause and resume to the preview player so playback follows the activity's
     * foreground state.
     */
    override fun onPause() {
        super.onPause()
        previewVideoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        previewVideoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player known to GSYVideoManager, then the orientation listener bound to
        // the preview player.
        GSYVideoManager.releaseAllVideos()
        mOrientationUtils.releaseListener()
    }


    /**
     * Each view is looked up on first access, so none of these may be read before the layout from
     * layoutId() has been set.
     */
    private val topContentLayout by lazy {
        findViewById<LinearLayout>(R.id.topContentLayout)
    }

    private val loadingView by lazy {
        findViewById<View>(R.id.loadingLayout)
    }
    private val topBarConsultIV by lazy {
        findViewById<View>(R.id.titleBarConsultIV)
    }
    private val topBarCommentIV by lazy {
        findViewById<View>(R.id.titleBarCommentIV)
    }
    private val buyCourseLearnProgressTV by lazy {
        findViewById<TextView>(R.id.buyCourseLearnProgressTV)
    }

    /**
     * bottomControlLayout is shown by initializeBottomBar and hidden or shown again by the page
     * listener for joined courses.
     */
    private val bottomControlLayout by lazy {
        findViewById<View>(R.id.id_bottom_control_layout)
    }
    private val bottomControlView by lazy {
        findViewById<View>(R.id.id_bottom_control_layout)
    }
    private val bottomConsultView by lazy {
        findViewById<View>(R.id.id_view_bottom_consult)
    }
    private val bottomStartTrainingView by lazy {
        findViewById<View>(R.id.id_bt_bottom_start_training_now)
    }

    private val bottomContinueTrainingNowView by lazy {
        findViewById<View>(R.id.id_bt_bottom_continue_training_now)
    }


    // viewPager
    private val contentTabAdapter by lazy {
        // The adapter holds the same mFragmentList instance, so tabs are changed by editing that
        // list and then calling notifyDataSetChanged.
        TrainingTabAdapter(supportFragmentManager, mFragmentList)
    }
    private val contentViewPager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.contentInfoViewPager)
    }
    private val slidingTabLayout: SlidingTabLayout by lazy {
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
    }


    // video
    private val previewCoverView: View by lazy { findViewById<View>(R.id.previewCoverView) }
    private val previewPicIV: ImageView by lazy { findViewById<ImageView>(R.id.previewPicIV) }
    private val previewVideoPlayer: StandardGSYVideoPlayer by lazy {
        findViewById<StandardGSYVideoPlayer>(R.id.previewVideoPlayer)
    }
    private val previewNotBuyCourseVideoPreviewLayout: View by lazy {
        findViewById<View>(R.id.previewNotBuyCourseVideoPreviewLayout)
    }
    private val previewBuyCourseVideoPreviewLayout: View by lazy {
        findViewById<View>(R.id.previewBuyCourseVideoPreviewLayout)
    }
    /**
     * Bound to previewVideoPlayer and built on its first use in initVideoPlayer; onDestroy
     * releases its listener.
     */
    private val mOrientationUtils: OrientationUtils by lazy {
        OrientationUtils(this, previewVideoPlayer)
    }
    private val notBuyCoursePreviewVideoPlayIV: View by lazy {
        findViewById<View>(R.id.notBuyCoursePreviewVideoPlayIV)
    }
    private val buyCoursePreviewVideoPlayIV: View by lazy {
        findViewById<View>(R.id.buyCoursePreviewVideoPlayIV)
    }


    /**
     * Stores all three beans, then rebuilds the preview area, title bar, bottom bar and tabs from
     * the pay state. Tabs are created only while the fragment list is empty; later successes ask
     * the existing fragments to reload instead. After clearAndRefreshData the list is empty again,
     * so a course that becomes joined moves from three tabs to two.
     */
    @SuppressLint("SetTextI18n")
    override fun responseRemoteDataSuccess(courseInfoBean: CourseDetailInfoBean, commentInfoBean: ScoreDetailBean, directoryInfoBean: CourseDetailDirectoryInfoBean) {

        this.mCourseDetailInfoBean = courseInfoBean
        this.mCommentInfoBean = commentInfoBean
        this.mDirectoryInfoBean = directoryInfoBean
        // Only the exact value 1 counts as joined; any other value, 0 included, takes the
        // not-joined branch.
        val isPay = courseInfoBean.ispay == 1
        // 1. 预览图的设置,无论买不买都要显示的
        if (!TextUtils.isEmpty(courseInfoBean.photo)) {
            GlideLoader.loadImage(previewPicIV, courseInfoBean.photo)
        }

        // All three preview layers are hidden first, so a refresh after the pay state changes
        // cannot leave the previous state's overlay showing.
        previewCoverView.visibility = View.GONE
        previewNotBuyCourseVideoPreviewLayout.visibility = View.GONE
        previewBuyCourseVideoPreviewLayout.visibility = View.GONE

        if (isPay) {
            LogUtils.e(TAG, "[已加入课程]")
            // 已购买,显示遮罩和 "已学到" 进度
            previewCoverView.visibility = View.VISIBLE
            previewBuyCourseVideoPreviewLayout.visibility = View.VISIBLE
            // Shows "已学到:" followed by the progress lesson's title, or clears the text when no
            // lesson can be found.
            getLearningProgressChapterCourseBean(directoryInfoBean)?.run {
                buyCourseLearnProgressTV.text = "已学到:$title"
            } ?: let {
                buyCourseLearnProgressTV.text = ""
            }


        } else {
            LogUtils.e(TAG, "[未加入课程]")
            // 未购买,有预览视频时显示播放入口
            if (!TextUtils.isEmpty(courseInfoBean.video)) {
                previewCoverView.visibility = View.VISIBLE
                previewNotBuyCourseVideoPreviewLayout.visibility = View.VISIBLE

            }
        }


        // 2. title 的设置
        initTitleBar(courseInfoBean)

        // 3. footer 的设置
        initializeBottomBar(courseInfoBean)


        // 4. viewPager
        // 已购买显示 介绍,目录 两个 tab,未购买再加上 评论
        if (mFragmentList.isEmpty()) {
            if (isPay) {
                mFragmentList.apply {
                    add(TrainingIntroduceFragment.newInstance(mParamTrainingCourseId, courseInfoBean))
                    add(CourseDetailDirectoryFragment.newInstance(mParamTrainingCourseId, courseInfoBean, true))
                }
                val titles = arrayOf("介绍", "目录")
                // The adapter is notified before the tab strip is attached, so the strip finds as
                // many pages as there are titles.
                contentTabAdapter.notifyDataSetChanged()
                slidingTabLayout.setViewPager(contentViewPager, titles)


            } else {
                // 介绍,目录,评论 三个 tab
                mFragmentList.apply {
                    add(TrainingIntroduceFragment.newInstance(mParamTrainingCourseId, courseInfoBean))
                    add(CourseDetailDirectoryFragment.newInstance(mParamTrainingCourseId, courseInfoBean, true))
                    add(TrainingCommentFragment.newInstance(mParamTrainingCourseId))
                }
                val titles = arrayOf("介绍", "目录", "评论")
                contentTabAdapter.notifyDataSetChanged()
                slidingTabLayout.setViewPager(contentViewPager, titles)
            }
        } else {
            // The cast requires every fragment in the list to extend
            // BaseLazyLoadViewPagerFragment; a fragment of any other type would throw here.
            mFragmentList.forEach {
                (it as BaseLazyLoadViewPagerFragment).loadRemoteData()
            }
        }


        // Every successful load returns to the first tab.
        contentViewPager.setCurrentItem(0, true)
        // The flag stops repeated successes from stacking listeners. For a joined course the
        // bottom bar shows only on tab 0; for a course not joined it is left as
        // initializeBottomBar set it.
        if (!mPageListenerAdded) contentViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The bean is stored before this listener is added and is never cleared in this
                // class, so the !! does not see null here.
                if (mCourseDetailInfoBean!!.ispay == 1) {
                    // 非第一个 tab 时隐藏底部按钮
                    bottomControlLayout.visibility = if (position == 0) View.VISIBLE else View.GONE
                }
            }

        })
        mPageListenerAdded = true

    }

    /**
     * The consult icon shows only for a logged-in user whose course is joined; a logged-out user
     * never sees it, whatever ispay holds.
     */
    private fun initTitleBar(infoBean: CourseDetailInfoBean) {

        if (!MasterUser.isLogined()) {
            // 没登陆过
            topBarConsultIV.visibility = View.GONE
            return
        }
        if (infoBean.ispay == 1) {
            topBarConsultIV.visibility = View.VISIBLE
        } else {
            topBarConsultIV.visibility = View.GONE
        }
    }

    /**
     * The bar is made visible first, undoing any hiding left over from the page listener. Joined
     * shows only continue; not joined shows start and consult.
     */
    private fun initializeBottomBar(infoBean: CourseDetailInfoBean) {
        bottomControlLayout.visibility = View.VISIBLE
        if (infoBean.ispay == 1) {
            // 显示 继续训练
            bottomStartTrainingView.visibility = View.GONE
            bottomContinueTrainingNowView.visibility = View.VISIBLE
            bottomConsultView.visibility = View.GONE
        } else {
            // 显示 开始训练 咨询
            bottomStartTrainingView.visibility = View.VISIBLE
            bottomContinueTrainingNowView.visibility = View.GONE
            bottomConsultView.visibility = View.VISIBLE

        }

    }


    /**
     * Shows a toast only when a message is given; a null message leaves the screen silent and
     * keeps whatever it showed before.
     */
    override fun responseRemoteDataFailed(msg: String?) {
        msg?.run {
            Toast.makeText(this@TrainingDetailActivity, this, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Does nothing while notifications are enabled; otherwise it offers a dialog whose open action
     * leads to the system settings screen.
     */
    private fun handleNotificationDialog() {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // 关闭了通知
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            val settingDialog = TrainingDetailOpenSettingDialog.newInstance()
            settingDialog.clickListener = object : TrainingDetailOpenSettingDialog.ClickListener {
                override fun onClickOpen() {
                    toSettingForNotification()
                }
            }
            settingDialog.show(supportFragmentManager, "_setting_dialog_")
        }

    }

    /**
     * A free course is joined at once, so the page prompts about notifications and reloads. A paid
     * course goes to the order page with a one-element id list if a phone is bound, and otherwise
     * to the phone-binding screen carrying type 2 and this course id.
     */
    override fun onBuyCourseSuccess(isFreeCourse: Boolean, isBindPhoneNum: Boolean) {
        if (isFreeCourse) {
            handleNotificationDialog()
            clearAndRefreshData()
            return
        }

        if (isBindPhoneNum) {
            // 跳入 订单页
            val courseIds = arrayListOf<Int>(mParamTrainingCourseId)
            RouterUtil.toNewConfirmOrder(courseIds)
        } else {
            // 跳入绑定 手机页
            ARouter.getInstance()
                    .build("/moduleAccount/LoginedAccountBindPhone/activity")
                    .withInt("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 2)
                    .withInt("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", mParamTrainingCourseId)
                    .navigation()
        }
    }

    /**
     * Null until the first successful load, and not reset by a refresh, so after that it holds the
     * latest loaded course.
     */
    internal var mCourseDetailInfoBean: CourseDetailInfoBean? = null
    private var mCommentInfoBean: ScoreDetailBean? = null
    private var mDirectoryInfoBean: CourseDetailDirectoryInfoBean? = null

    /**
     * Set after the first success so the page-change listener is added only once for the life of
     * the activity.
     */
    private var mPageListenerAdded = false

    /**
     * Shared with contentTabAdapter; filled in responseRemoteDataSuccess and emptied by
     * clearAndRefreshData.
     */
    private val mFragmentList = mutableListOf<Fragment>()

    /**
     * Does nothing until course data has loaded. The detail line is the first tag (when there is
     * one), the episode count and the viewer count, joined by " | "; for example tag A, 12
     * episodes and 500 views give "A | 12节 | 500学员".
     */
    override fun onGetShareInfo(shareInfo: ShareInfo) {
        // 模版参数
        // 1. 细节 1   ｜ xx节 ｜ xxx学员
        // 2. title
        // 3. cover pic

        mCourseDetailInfoBean?.run {
            val detail = StringBuilder().apply {
                if (courseTags != null && courseTags.isNotEmpty()) {
                    append(mCourseDetailInfoBean!!.courseTags[0])
                    append(" | ")
                }
                append("${episodes}节")
                append(" | ")
                // Counts above 10000 are shown in units of 万; for an integer view of 23456, the
                // first division gives 234 and the second gives 2.34, shown as "2.34万学员". Exactly
                // 10000 takes the other branch and shows "10000学员".
                if (view > 10000) {
                    append("${view / 100 / 100.0f}万学员")
                } else {
                    append("${view}学员")
                }
            }.toString()
            val courseTitle = "$typeName · $title"

            val coverPicUrl = photo
            // The progress dialog covers the asynchronous image generation and is dismissed in
            // both the success and the failure callback.
            SpotDialog.showProgressDialog(this@TrainingDetailActivity)
            val shareImageTools = ShareImageTools(this@TrainingDetailActivity, object : ShareImageTools.ShareImageListener {
                override fun onShareImageGenerateSuccess(imagePath: String?) {
                    SpotDialog.dismissProgress()

                    // The !! requires the success callback to pass a real path; the generated
                    // local image is the only content handed to the share dialog.
                    val shareDialog = NewShareThirdPartyDialog
                            .Builder(this@TrainingDetailActivity)
                            .addShareLocalFilePath(imagePath!!)
                            .build()
                    shareDialog.shareCallback = ShareSuccessCallback()
                    shareDialog.show()
                }

                override fun onShareImageGenerateFailed() {
                    SpotDialog.dismissProgress()
                    Toast.makeText(this@TrainingDetailActivity, "分享失败", Toast.LENGTH_SHORT).show()
                }
            })

            shareImageTools.generateTrainingCourseDetailShareImage(shareInfo, courseTitle, coverPicUrl, detail)
        }


    }

    /**
     * 咨询
     */
    private fun toRobotService() {
        //允许时自动发送咨询消息
        if (RobotServiceManager.impl.isAllowVisitRobotServiceAutoSendMessage(mParamTrainingCourseId.toString())) {

            var autoSendMessageText = if (MasterUser.isLogined()) {
                "乐学用户${MasterUser.getUserName()}正在训练课程${mCourseDetailInfoBean!!.title}咨询"
            } else {
                "乐学用户未注册用户正在训练课程${mCourseDetailInfoBean!!.title}咨询"
            }
            // Records the visit for this course id before the customer-service screen opens with
            // the prepared text.
            RobotServiceManager.impl
                    .visitRobotServiceAndAutoSendMessage(mParamTrainingCourseId.toString())
            RouterUtil.toCustomerService(this, autoSendMessageText)
        } else {
            RouterUtil.toCustomerService(this, null)
        }
    }


    /**
     * Emptying the list makes the next success rebuild the tabs for the new pay state. Open
     * dialogs are closed because the state they were raised for may no longer apply, and the data
     * is then requested again.
     */
    private fun clearAndRefreshData() {
        mFragmentList.clear()
        contentTabAdapter.notifyDataSetChanged()
        // 关闭无用的 dialog fragment
        closeAllDialogFragment()
        // 重新请求数据
        presenter?.requestTrainingCourseData(mParamTrainingCourseId)

    }

    /**
     * The two tags match those used by showBuyCourseDialog and showLoginDialog; when neither
     * dialog is open, both lookups return null and nothing happens.
     */
    private fun closeAllDialogFragment() {
        (supportFragmentManager.findFragmentByTag("cacheVideoBuyCourseDialog") ?: null)?.run {
            (this as DialogFragment).dismiss()

        }
        (supportFragmentManager.findFragmentByTag("notLoginDialog") ?: null)?.run {
            (this as DialogFragment).dismiss()

        }

    }


    /**
     * Confirm handling is given to LoginDialogConfirmListener, which receives the dialog itself;
     * the tag lets closeAllDialogFragment find it later.
     */
    private fun showLoginDialog(title: String, content: String) {
        val notLoginDialog = CommonDialogFragment.newInstance(title, content, "关闭", "登录注册")
        notLoginDialog.setOnDialogClickConfirmListener(LoginDialogConfirmListener(notLoginDialog))
        notLoginDialog.show(supportFragmentManager, "notLoginDialog")
    }

    /**
     * Confirming dismisses the dialog first and then runs the same join flow as the start-training
     * button.
     */
    private fun showBuyCourseDialog(title: String, content: String) {
        val buyCourseDialogFragment = CommonDialogFragment.newInstance(title, content, "关闭", "开始训练")
        buyCourseDialogFragment.setOnDialogClickConfirmListener(object : CommonDialogFragment.OnDialogClickConfirmListener {
            override fun onClickConfirm() {
                buyCourseDialogFragment.dismiss()
                doBuyCourse()
            }
        })
        buyCourseDialogFragment.show(supportFragmentManager, "cacheVideoBuyCourseDialog")

    }

    /**
     * Checks login, then network, before asking the presenter; the free flag is isfree == 1, and
     * the !! requires course data to have loaded.
     */
    private fun doBuyCourse() {
        if (!MasterUser.isLogined()) {
            showLoginDialog("无法加入学习", "登录注册后才能加入训练开始学习~")
            return
        }
        if (!NetworkStateUtil.isAvailable(this)) {
            Toast.makeText(this,R.string.no_network_view_hint,Toast.LENGTH_SHORT).show()
            return
        }

        presenter?.buyCourse(mParamTrainingCourseId, mCourseDetailInfoBean!!.isfree == 1)
    }

    /**
     * One code prompts about notifications and reloads, the same as joining a free course; five
     * codes only reload; two raise the buy or the login dialog. Other codes are left to the base
     * class call above.
     */
    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        super.onHandleEventBusEvent(messageEvent)
        when (messageEvent.messageCode) {

            3146049 -> {
                handleNotificationDialog()
                clearAndRefreshData()
            }

            4096,
            4097,
            12290,
            12292,
            3146264 -> clearAndRefreshData()
            // 购买跳转
            8194 -> {
                /**
                 * 展示购买对话框
                 */
                showBuyCourseDialog("无法观看学习", "课程加入训练后才可以开始学习哦~")
            }
            8193 -> {
                /**
                 * 登陆注册
                 */
                showLoginDialog("无法观看学习", "登录注册后才能加入训练开始学习~")
            }

        }
    }

    //region  处理通知逻辑
    private fun toSettingForNotification() {
        // First tries the app's notification settings screen; if starting it throws, the same
        // intent is changed to the app details screen and started again.
        val intent = Intent()
        try {

            //进入该应用的通知设置界面
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            intent.putExtra("package", packageName)
            startActivity(intent)
        }
    }
    //endregion


    private fun showVideoCacheDialogFragment() {
        // Returns without showing anything until course data exists. The dialog is resolved by
        // route path with the course id, picture, name and an "author · type" label, and the cast
        // requires that route to yield a DialogFragment.
        if (mCourseDetailInfoBean == null) return
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("CacheVideoDialogFragment")
        if (prev != null) {
            ft.remove(prev)
        }
        (ARouter.getInstance().build("/moduleCommon/videoCachePopWindow/Fragment")
                .withInt("courseId", mParamTrainingCourseId)
                .withString("coursePicUrl", mCourseDetailInfoBean!!.photo)
                .withString("courseName", mCourseDetailInfoBean!!.title)
                .withString("courseTagName", "${mCourseDetailInfoBean!!.username} · ${mCourseDetailInfoBean!!.typeName}")
                .navigation() as DialogFragment)
                .show(supportFragmentManager, "CacheVideoDialogFragment")
    }


    /**
     * Returns null when there is no directory data or its status is not 0. If both progress ids
     * are 0, the first lesson of the first chapter is returned when one exists; otherwise the
     * chapter whose chapterid matches is searched for the lesson whose videoId matches.
     */
    private fun getLearningProgressChapterCourseBean(directoryInfoBean: CourseDetailDirectoryInfoBean?): CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean? {
        if (directoryInfoBean == null || directoryInfoBean.status != 0) {
            return null
        }
        val progressChapterId = directoryInfoBean.data.progressChapterId
        val progressVideoId = directoryInfoBean.data.progressVideoId

        // Both ids at 0 mean no progress is recorded; if the first chapter has no lessons, the
        // search below runs with chapter 0 and video 0 and usually returns null.
        if (progressChapterId == 0 && progressVideoId == 0) {
            // 默认值 取第一节的第一个 视频
            if (directoryInfoBean.data.info != null && directoryInfoBean.data.info.size != 0) {

                val firstChapterBean = directoryInfoBean.data.info[0]
                if (firstChapterBean.chapterCourse.size != 0) {
                    return firstChapterBean.chapterCourse[0]
                }
            }
        }

        // For example, progress ids 5 and 42 return the lesson with videoId 42 inside chapter 5;
        // no match leads to null.
        directoryInfoBean.data.info?.forEach {
            if (it.chapterid == progressChapterId) {
                it.chapterCourse.forEach { course ->
                    if (course.videoId == progressVideoId) {
                        return course
                    }
                }
            }
        }
        return null
    }

}

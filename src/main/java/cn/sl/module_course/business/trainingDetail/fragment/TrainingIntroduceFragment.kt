/*
 * Fills the introduction tab of a training course detail page from a CourseDetailInfoBean passed
 * in through the fragment arguments. newInstance packs the id and bean, onCreate reads them back,
 * and initializeUI builds the title, the info line and the teacher block before branching on the
 * purchase flag. A purchased course shows the summary, up to two recommended courses, the user's
 * avatar and a paged comment list, and lets the user post comments. An unpurchased course renders
 * the HTML introduction in a WebView and shows a price block. mCommentList and mCommentPageNum are
 * shared by requestComment, the load-more listener and uploadComment.
 */
package cn.sl.module_course.business.trainingDetail.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.sl.lib_base.adapter.CommonCourseAdapter
import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.http.NewHttpResult
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_component.CommonCourseDetailBean
import cn.sl.lib_component.CourseDetailInfoBean
import cn.sl.lib_component.ScoreDetailBean
import cn.sl.lib_component.UserInfoBean
import cn.sl.module_course.R
import cn.sl.module_course.business.courseDetail.adapter.CourseDetailCommentAdapter
import cn.sl.module_course.business.trainingDetail.activity.CompleteIntroActivity
import cn.sl.module_course.business.trainingDetail.activity.TrainingRecommendCourseActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import io.reactivex.functions.Consumer

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.internals.AnkoInternals

/**
 * All view fields are lazy lookups on the fragment's view, so each is first touched inside
 * initializeUI or later callbacks; touching one while view is null makes the non-null cast throw.
 */
class TrainingIntroduceFragment : BaseLazyLoadViewPagerFragment() {
    companion object {
        /**
         * Tag passed to LogUtils in requestComment.
         */
        @JvmStatic
        private val TAG = "TrainingIntroduceFragment"

        /**
         * The keys "courseId" and "courseInfo" must match the ones onCreate reads back.
         */
        fun newInstance(courseId: Int, courseInfoBean: CourseDetailInfoBean): TrainingIntroduceFragment {
            val fragment = TrainingIntroduceFragment()
            fragment.arguments = bundleOf(
                    "courseId" to courseId, "courseInfo" to courseInfoBean
            )
            return fragment
        }
    }

    /**
     * Set in onAttach; the adapters, Glide, the dialog and the resource lookups all take it, and
     * several of them use it with !!.
     */
    private var mContext: Context? = null
    private var mCourseInfoBean: CourseDetailInfoBean? = null
    /**
     * Stays -1 when the arguments are missing or hold no "courseId"; the same value then goes to
     * every request.
     */
    private var mCourseId = -1
    /**
     * Page index sent to the comment API, starting at 1; load-more adds 1 before each request, and
     * a successful post resets it to 1.
     */
    private var mCommentPageNum = 1
    /**
     * The comment adapter holds this same list, so pages are appended in place and followed by
     * notifyDataSetChanged.
     */
    private val mCommentList = mutableListOf<ScoreDetailBean.ScoreBean>()
    /**
     * Created on first access in initializeUI, after onAttach has set mContext.
     */
    private val mCommentAdapter: CourseDetailCommentAdapter by lazy { CourseDetailCommentAdapter(mContext, true, mCommentList) }
    private val introTitleTV: TextView by lazy { view?.findViewById<View>(R.id.id_tv_title) as TextView }
    private val introInfoTV: TextView by lazy { view?.findViewById<View>(R.id.id_tv_info) as TextView }
    private val teacherAvatarIV: ImageView by lazy { view?.findViewById<View>(R.id.id_iv_teacher_avatar) as ImageView }
    private val teacherNameTV: TextView by lazy { view?.findViewById<View>(R.id.id_tv_teacher_name) as TextView }
    private val teacherInfoTV: TextView by lazy { view?.findViewById<View>(R.id.id_tv_teacher_info) as TextView }
    private val teacherInfoLayout: View by lazy { view?.findViewById<View>(R.id.id_teacher_info_layout) as View }

    //课程导语信息
    private val buyCourseIntroduceLayout: View by lazy { view?.findViewById<View>(R.id.id_buy_intro_layout) as View }//购买课程的布局
    private val notBuyCourseIntroLayout: View by lazy { view?.findViewById<View>(R.id.id_not_buy_intro_layout) as View }//未购买课程的布局
    private val notBuyWebView: WebView by lazy { view?.findViewById<View>(R.id.id_wb_not_buy) as WebView }//未购买课程的布局

    //已购课程，课程学习相关的UI
    private val buyCourseInfoLayout: View by lazy { view?.findViewById<View>(R.id.id_buy_info_layout) as View }
    private val myAvatarIV: SimpleDraweeView by lazy { view?.findViewById<View>(R.id.id_iv_user_avatar) as SimpleDraweeView }
    private val addCommentLayout: View by lazy { view?.findViewById<View>(R.id.id_add_comment_layout) as View }//添加评论

    //用于展示课程的评论
    private val commentRV: RecyclerView by lazy { view?.findViewById<View>(R.id.id_rv_comment) as RecyclerView }

    //推荐课程相关的控件
    private val checkMoreRecommendView: View by lazy { view?.findViewById<View>(R.id.lookMoreTV) as View }//查看更多按钮
    /**
     * Shared by reference with recommendCourseAdapter; requestRecommendCourse keeps at most two
     * entries in it.
     */
    private val recommendCourseList: MutableList<CommonCourseDetailBean> = mutableListOf()
    private val recommendCourseAdapter: CommonCourseAdapter by lazy { CommonCourseAdapter(mContext, recommendCourseList) }

    //课程完整介绍的入口按钮，在购买版的课程简介中
    private val checkCompleteIntroView: View by lazy { view?.findViewById<View>(R.id.id_check_complete_intro) as View }
    private val buyCourseIntroTV: TextView by lazy { view?.findViewById<View>(R.id.id_tv_buy_intro) as TextView }//购买版课程简介文本

    //未购买课程特有的信息和控件
    private val noticeView: View by lazy { view?.findViewById<View>(R.id.id_notice) as View }//温馨提示布局
    private val priceInfoLayout: View by lazy { view?.findViewById<View>(R.id.id_price_info_layout) as View }
    private val freePriceView: View by lazy { view?.findViewById<View>(R.id.id_tv_free_price) as View }
    private val nowPriceLayout: View by lazy { view?.findViewById<View>(R.id.id_now_price_layout) as View }
    private val nowPriceTV: TextView by lazy { view?.findViewById<View>(R.id.id_tv_now_price) as TextView }
    private val originPriceLayout: View by lazy { view?.findViewById<View>(R.id.id_original_price_layout) as View }
    private val originPriceTV: TextView by lazy { view?.findViewById<View>(R.id.id_tv_origin_price) as TextView }
    private val recommendCourseLayout: View by lazy { view?.findViewById<View>(R.id.id_recommend_course_layout) as View }//课程推荐布局

    /**
     * The context is kept because the adapters and callbacks created later need it.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            mCourseId = arguments.getInt("courseId", -1)
            // Assumes the fragment came from newInstance: with arguments present but no
            // "courseInfo", the cast of null to a non-null type throws.
            mCourseInfoBean = arguments.getSerializable("courseInfo") as CourseDetailInfoBean
        }
    }

    override fun layoutId(): Int {
        return R.layout.layout_fragment_training_course_detail_introduce
    }

    @SuppressLint("SetTextI18n", "SetJavaScriptEnabled")
    override fun initializeUI(contentView: View?) {
        // Without a bean nothing is filled in or requested, and the layout keeps its defaults.
        if (null == mCourseInfoBean) {
            return
        }
        //recyclerView 的垂直布局设置
        val recommendRecyclerView = view?.findViewById<View>(R.id.id_rv_recommend) as RecyclerView
        recommendRecyclerView.vertical()
        // With nested scrolling off, the list does not dispatch its scroll to a nested-scrolling
        // parent.
        recommendRecyclerView.isNestedScrollingEnabled = false
        recommendRecyclerView.adapter = recommendCourseAdapter
        // A tap opens the detail page for the tapped course's id; a null bean is ignored.
        recommendCourseAdapter.setOnClickListener(object : CommonCourseAdapter.OnClickListener {
            override fun onClick(bean: CommonCourseDetailBean?, position: Int) {
                bean?.let {
                    RouterUtil.toCourseDetailActivity(it.id)
                }
            }
        })
        commentRV.vertical()
        commentRV.adapter = mCommentAdapter
        commentRV.isNestedScrollingEnabled = false


        // A null or empty title becomes an empty string.
        introTitleTV.text = if (TextUtils.isEmpty(mCourseInfoBean!!.title)) {
            ""
        } else {
            mCourseInfoBean!!.title
        }

        // Builds "<first tag> · <episodes>节 · <students>"; for example tags ["Yoga"], 12 episodes
        // and 25000 views give "Yoga · 12节 · 2.5万学员".
        val infoBuilder = StringBuilder()
        if (null != mCourseInfoBean!!.courseTags && mCourseInfoBean!!.courseTags.isNotEmpty()) {
            // Only the first tag is used, and only when it is non-empty; otherwise the line starts
            // with the episode count.
            if (!TextUtils.isEmpty(mCourseInfoBean!!.courseTags[0])) {
                infoBuilder.append(mCourseInfoBean!!.courseTags[0])
                infoBuilder.append(" · ")
            }
        }

        infoBuilder.append("${mCourseInfoBean!!.episodes}节")
        infoBuilder.append(" · ")

        // Strictly greater than 10000, so exactly 10000 shows as "10000学员"; 25000 goes through
        // 25000/100/100f = 2.5 and shows as "2.5万学员".
        if (mCourseInfoBean!!.view > 10000) {
            infoBuilder.append("${(mCourseInfoBean!!.view / 100 / 100f)}万学员")
        } else {
            infoBuilder.append("${mCourseInfoBean!!.view}学员")
        }
        introInfoTV.text = infoBuilder.toString()

        //老师头像
        if (!TextUtils.isEmpty(mCourseInfoBean!!.face)) {
            // The overridden setResource wraps the loaded bitmap in a circular
            // RoundedBitmapDrawable. The placeholder and error images are the default icon, and a
            // null bitmap leaves whatever the view already shows.
            Glide.with(mContext).load(mCourseInfoBean!!.face).asBitmap().centerCrop().error(R.mipmap.me_default_icon).placeholder(R.mipmap.me_default_icon).into(object : BitmapImageViewTarget(teacherAvatarIV) {
                override fun setResource(resource: Bitmap?) {
                    if (null != resource) {
                        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext!!.resources, resource)
                        roundedBitmapDrawable.isCircular = true
                        roundedBitmapDrawable?.run {
                            if (null != teacherAvatarIV) {
                                teacherAvatarIV.setImageDrawable(this)
                            }
                        }
                    }
                }
            })
        }

        //老师名称
        teacherNameTV.text = if (TextUtils.isEmpty(mCourseInfoBean!!.username)) {
            ""
        } else {
            mCourseInfoBean!!.username
        }

        //老师课程信息
        try {
            // If the conversion to Int throws, the catch falls back to showing only the course
            // count.
            val totalStudents = mCourseInfoBean!!.totalStudents
            val intCount = totalStudents.toInt()
            var countStr: String? = null
            // The cutoff here is below 10000, unlike the view count: 10000 gives 100/100f = 1.0,
            // so the line reads "3门课 - 1.0万人次" for three courses.
            if (intCount < 10000) {
                countStr = intCount.toString()
            } else {
                countStr = "${(intCount / 100 / 100f)}万"
            }
            teacherInfoTV.text = "${mCourseInfoBean!!.totalCourses}门课 - $countStr" + "人次"
        } catch (e: Exception) {
            teacherInfoTV.text = "${mCourseInfoBean!!.totalCourses}门课"
        }

        //用来判断课程是否购买,1是已购，0是末购
        if (mCourseInfoBean!!.ispay == 1) {
            noticeView.visibility = View.GONE//温馨提示文字布局
            buyCourseIntroduceLayout.visibility = View.VISIBLE//购买课程的课程简介布局
            buyCourseInfoLayout.visibility = View.VISIBLE//已购课程的通用学习UI
            buyCourseIntroTV.text = if (TextUtils.isEmpty(mCourseInfoBean!!.summary)) "" else mCourseInfoBean!!.summary

            priceInfoLayout.visibility = View.GONE
            //把我购买的课程触发的交互UI显示(添加评论)

            //根据课程id，查找推荐课程
            checkMoreRecommendView.click {
                // Opens the full recommendation list for this course, passing the course id as the
                // "courseId" extra.
                AnkoInternals.internalStartActivity(activity!!, TrainingRecommendCourseActivity::class.java, arrayOf("courseId" to mCourseId))
            }

            //完成课程导语的查看
            checkCompleteIntroView.click {
                // Passes the raw introduction and the title, so the full intro can still be read
                // in the purchased layout, which has no WebView.
                AnkoInternals.internalStartActivity(activity!!, CompleteIntroActivity::class.java, arrayOf("intro" to mCourseInfoBean!!.introduction, "title" to mCourseInfoBean!!.title))
            }

            //增加课程评论
            addCommentLayout.click {
                addComment()
            }

            //设置上拉加载监听
            mCommentAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    Handler().postDelayed(Runnable {
                        mCommentPageNum += 1
                        requestComment()
                    }, 100)
                }
            }, commentRV)

            //1:所有的购买课程都要显示推荐课程
            requestRecommendCourse()

            //2:请求用户头像
            requestUserAvatar()

            //3:请求课程评价
            requestComment()
        } else {//末购买
            noticeView.visibility = View.VISIBLE
            notBuyCourseIntroLayout.visibility = View.VISIBLE
            // These settings apply only in the unpurchased branch, where the WebView renders the
            // introduction HTML.
            val webSettings = notBuyWebView.settings
            webSettings.javaScriptEnabled = true
            webSettings.pluginState = WebSettings.PluginState.ON
            webSettings.domStorageEnabled = true
            webSettings.databaseEnabled = true
            webSettings.useWideViewPort = true//将图片调整到适合webview的大小
            webSettings.loadWithOverviewMode = true// 缩放至屏幕的大小
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.displayZoomControls = false
            webSettings.setSupportZoom(false)
            // Large default font size; setSupportZoom(false) stays in effect even though the
            // built-in zoom controls are switched on below.
            webSettings.defaultFontSize = 40
            //设置使用builtInZoomControls获取到webview的界面缩放控制
            webSettings.builtInZoomControls = true
            if (!TextUtils.isEmpty(mCourseInfoBean!!.introduction)) {
                // The img max-width rule shrinks images to the WebView width. The markup is loaded
                // with a null base URL as UTF-8, and an empty introduction leaves the WebView
                // blank.
                val description = ("<html><head><style>img{max-width:100%;}</style></head><body>"
                        + mCourseInfoBean!!.introduction
                        + "</body></html>")
                // A transparent background lets the layout behind the WebView show through.
                notBuyWebView.setBackgroundColor(Color.TRANSPARENT)
                notBuyWebView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null)
            }
            priceInfoLayout.visibility = View.VISIBLE
            // isfree == 1 shows only the free label. Otherwise, equal prices show the current
            // price alone, and different prices, for example 99 against 199, show "99" next to a
            // struck-through "199".
            if (mCourseInfoBean!!.isfree == 1) {
                freePriceView.visibility = View.VISIBLE
                nowPriceLayout.visibility = View.GONE
                originPriceLayout.visibility = View.GONE
            } else {
                if (mCourseInfoBean!!.nowPrice == mCourseInfoBean!!.originPrice) {
                    nowPriceLayout.visibility = View.VISIBLE
                    originPriceLayout.visibility = View.GONE
                    nowPriceTV.text = "${mCourseInfoBean!!.nowPrice}"
                } else {
                    nowPriceLayout.visibility = View.VISIBLE
                    originPriceLayout.visibility = View.VISIBLE
                    nowPriceTV.text = "${mCourseInfoBean!!.nowPrice}"
                    originPriceTV.text = "${mCourseInfoBean!!.originPrice}"
                    // OR-ing in the flag keeps the paint's existing flags while adding the
                    // strike-through.
                    originPriceTV.paint.flags = (originPriceTV.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG)
                }
            }
        }//整个UI构建的结束

        //跳转老师信息页面
        teacherInfoLayout.click {
            mCourseInfoBean?.run { RouterUtil.toUserSpace(userid) }
        }
    }

    /**
     * Fetches the page mCommentPageNum for this course and appends it, never replacing. A
     * non-empty page re-enables load-more; an empty page or a non-zero status ends and disables
     * it; a network error only ends the current load.
     */
    private fun requestComment() {
        val params = hashMapOf<String, Any>("openid" to MasterUser.openId(), "courseid" to mCourseId, "pageNum" to mCommentPageNum)
        HttpRequest.createApiService()
                .requestCourseDetailCommentData(params)
                .applySchedulers()
                .asOnMain(this)
                .subscribe(Consumer<ScoreDetailBean> { bean ->
                    if (bean.status == 0 && bean.msg != null && bean.msg.isNotEmpty()) {
                        // Appending is why uploadComment clears the list before asking for page 1
                        // again.
                        mCommentList.addAll(bean.msg)
                        mCommentAdapter.notifyDataSetChanged()
                        LogUtils.e(TAG, "有数据了，可以上拉加载")
                        mCommentAdapter.loadMoreComplete()
                        mCommentAdapter.setEnableLoadMore(true)
                    } else {
                        LogUtils.e(TAG, "没数据了，取消上拉加载")
                        mCommentAdapter.loadMoreEnd()
                        mCommentAdapter.setEnableLoadMore(false)
                    }
                }, Consumer<Throwable> { mCommentAdapter.loadMoreEnd() })
    }

    /**
     * 请求用户的头像
     */
    private fun requestUserAvatar() {
        // Uses the first user in the response. An empty avatar URL falls back to a bundled
        // drawable, and failures are ignored, so the view keeps its layout default.
        HttpRequest
                .createApiService()
                .requestUserInfo(MasterUser.userId())
                .applySchedulers()
                .asOnMain(this).subscribe(Consumer<UserInfoBean> { bean ->
                    if (bean.status == 0 && bean.msg != null && bean.msg.isNotEmpty()) {//说明请求成功
                        val user = bean.msg[0]
                        if (!TextUtils.isEmpty(user.avatarUrl)) {
                            myAvatarIV.setImageURI(user.avatarUrl)
                        } else {
                            myAvatarIV.setImageURI("res://${mContext!!.packageName}/${R.drawable.img_default_avatar}")
                        }
                    }
                }, Consumer<Throwable> { })
    }

    private fun requestRecommendCourse() {
        // A successful, non-empty response fills the list with at most the first two courses. Any
        // other outcome, including a network error, hides the whole recommendation layout.
        HttpRequest
                .createApiService()
                .trainingRecommendCourseList(mCourseId)
                .applySchedulers()
                .asOnMain(this)
                .subscribe(Consumer<NewHttpResult<List<CommonCourseDetailBean>>> { result ->
                    if (result.isSuccess && result.isHaveResponseData && result.responseData.isNotEmpty()) {
                        recommendCourseList.clear()
                        if (result.responseData.size == 0) {
                            recommendCourseLayout.visibility = View.GONE
                        } else {
                            // Five courses give two rows and a visible "more" button; exactly two
                            // give both rows and no button.
                            if (result.responseData.size > 2) {
                                recommendCourseList.add(result.responseData[0])
                                recommendCourseList.add(result.responseData[1])
                            } else {
                                recommendCourseList.addAll(result.responseData)
                            }
                            recommendCourseAdapter.notifyDataSetChanged()
                        }
                        checkMoreRecommendView.visibility = if (result.responseData.size > 2) View.VISIBLE else View.GONE
                    } else {
                        recommendCourseLayout.visibility = View.GONE
                    }
                }, Consumer<Throwable> { recommendCourseLayout.visibility = View.GONE })
    }

    /**
     * 进行课程评论
     */
    private fun addComment() {
        //弹窗
        val addCommentDialogPlus = DialogPlus
                .newDialog(mContext)
                .setContentHolder(ViewHolder(R.layout.layout_add_new_comment))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(false)
                .setContentBackgroundResource(R.color.transparent)
                .create()
        // The dialog is not cancelable, so only this button or a valid submit closes it.
        addCommentDialogPlus.findViewById(R.id.noBtn).click { addCommentDialogPlus.dismiss() }
        val contentET = addCommentDialogPlus.findViewById(R.id.commentContentAreaET) as EditText
        addCommentDialogPlus.findViewById(R.id.yesBtn).click {
            // An empty comment shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(contentET.text.toString())) {
                Toast.makeText(activity, "请输入评论内容", Toast.LENGTH_SHORT).show()
                return@click
            } else {
                // The dialog closes before the upload starts, and the typed text is passed on as a
                // string.
                addCommentDialogPlus.dismiss()
                uploadComment(contentET.text.toString())
            }
        }
        addCommentDialogPlus.show()
    }

    /**
     * Posts the comment with the user's openid and token. On success it clears the list, resets
     * the page to 1 and fetches again, so the list shows fresh first-page data; a failure or error
     * only shows a toast.
     */
    private fun uploadComment(text: String) {
        HttpRequest.createApiService()
                .commentForTrainingCourse(MasterUser.openId(), MasterUser.userToken(), mCourseId, text)
                .applySchedulers()
                .asOnMain(this)
                .subscribe(Consumer<NewHttpResult<Any>> { result ->
                    if (result.isSuccess) {
                        // The adapter is not notified here; it redraws when requestComment's
                        // response calls notifyDataSetChanged.
                        mCommentList.clear()
                        mCommentPageNum = 1
                        requestComment()
                    } else {
                        Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show()
                    }
                }, Consumer<Throwable> { Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show() })
    }

    /**
     * Returning false means no binding library is used; views come from the lazy findViewById
     * fields.
     */
    override fun isUseButterKnife(): Boolean {
        return false
    }

    /**
     * Left empty: every network request starts from initializeUI, and only for purchased courses.
     */
    override fun loadRemoteData() { }
}

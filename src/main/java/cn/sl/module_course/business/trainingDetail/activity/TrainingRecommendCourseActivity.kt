/*
 * Lists recommended courses for one course. setupLayoutView wires the back button and the title,
 * attaches a vertical RecyclerView to an adapter over dataList, and then starts the request. A
 * successful, non-empty reply replaces the list contents and refreshes the adapter, while failures
 * are dropped by RecommendCourseErrorConsumer. Tapping an item goes through
 * CourseItemClickListener to the course detail page.
 */
package cn.sl.module_course.business.trainingDetail.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.sl.lib_base.adapter.CommonCourseAdapter
import cn.sl.lib_base.base.EkuBaseActivity
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.CommonCourseDetailBean
import cn.sl.module_course.R
import io.reactivex.functions.Consumer
import org.jetbrains.anko.find
import qiu.niorgai.StatusBarCompat

/**
 * 训练更多推荐课程列表
 */
class TrainingRecommendCourseActivity : EkuBaseActivity() {
    /**
     * The adapter is built over this same list object, so updates must clear and refill it in
     * place rather than swap in a new list.
     */
    private val dataList:MutableList<CommonCourseDetailBean> = mutableListOf()

    /**
     * The adapter is created on first access, which happens when it is attached to the
     * RecyclerView.
     */
    private val adapter:CommonCourseAdapter by lazy { CommonCourseAdapter(this, dataList) }

    override fun layoutId() = R.layout.activity_training_recommend_course

    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }
    override fun setupLayoutView(savedInstanceState: Bundle?) {
        val recyclerView = find<RecyclerView>(R.id.id_rv)
        val ivBack = find<View>(R.id.iv_back)
        ivBack.visibility = View.VISIBLE
        ivBack.click { finish() }
        recyclerView.vertical()
        recyclerView.adapter = adapter
        adapter.setOnClickListener(CourseItemClickListener)
        val tvTitle = find<TextView>(R.id.tv_title)
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = "更多推荐"
        requestRecommendCourse()
    }

    private fun requestRecommendCourse() {
        // A missing extra yields -1, and that value is still sent to the request.
        val courseId = intent.getIntExtra("courseId", -1)
        HttpRequest.createApiService().trainingRecommendCourseList(courseId).applySchedulers().asOnMain(this).subscribe(Consumer { it ->
            if (it.isSuccess && it.isHaveResponseData && it.responseData?.isNotEmpty() == true) {
                // This runs only for a successful reply with a non-empty list. For example, three
                // returned courses leave dataList with exactly three items, while an empty reply
                // keeps the current contents.
                dataList.clear()
                dataList.addAll(it.responseData!!)
                // A full refresh is needed because the list was changed directly, behind the
                // adapter's back.
                adapter.notifyDataSetChanged()
            }
        }, RecommendCourseErrorConsumer)
    }
}

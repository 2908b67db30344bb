/*
 * Shows a vertical list of training courses under a title taken from the route's "title" extra,
 * with a fixed heading when that extra is empty. setupView injects the extra, wires the back
 * button and the list, then asks the presenter for data. The presenter answers through
 * onLoadSuccess or onLoadDataFailed, which switch between the list and the no-data view. mDataList
 * is the same list handed to the adapter, so results are written into it in place.
 */
package cn.sl.module_course.business.checkMoreTraining.activity

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.CommonCourseDetailBean
import cn.sl.module_course.R
import cn.sl.module_course.business.checkMoreTraining.adapter.CheckMoreTrainingAdapter
import cn.sl.module_course.business.checkMoreTraining.contract.CheckMoreTrainingPresenter
import cn.sl.module_course.business.checkMoreTraining.contract.CheckMoreTrainingView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmField
import kotlin.lazy

import qiu.niorgai.StatusBarCompat

/**
 * @Description: 展示查看更多-训练课程
 */
@Route(path = "/moduleCourse/checkMoreTraining/Activity")
class CheckMoreTrainingActivity : EkBaseMvpActivity<CheckMoreTrainingView, CheckMoreTrainingPresenter>(),
    CheckMoreTrainingView {

    @JvmField
    @Autowired(name = "title")
    var mTitleString = ""

    private val mDataList = arrayListOf<CommonCourseDetailBean>()
    private val mAdapter by lazy {
        CheckMoreTrainingAdapter(this, mDataList)
    }

    private val mNoDataView by lazy {
        findViewById(R.id.noDataContentTV) as View
    }

    private val mRecyclerView by lazy {
        findViewById(R.id.id_rv_data) as RecyclerView
    }

    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this , true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun createPresenter(): CheckMoreTrainingPresenter? = CheckMoreTrainingPresenter()

    override fun layoutId(): Int = R.layout.activity_check_more_training

    override fun setupView() {
        // This must run before the title check below; otherwise mTitleString is still empty and
        // the fallback heading always shows.
        ARouter.getInstance().inject(this)
        (findViewById(R.id.backIV) as View).click {
            finish()
        }
        if (TextUtils.isEmpty(mTitleString)) {
            (findViewById(R.id.titleTV) as TextView).text = "训练课程"
        } else {
            (findViewById(R.id.titleTV) as TextView).text = mTitleString
        }
        (findViewById(R.id.id_rv_data) as RecyclerView).apply {
            vertical()
            adapter = mAdapter
        }
        presenter?.requestRemoteData()
    }

    override fun onLoadSuccess(dataList: List<CommonCourseDetailBean>) {
        mNoDataView.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        // The shared list is cleared and refilled rather than replaced, so the adapter's reference
        // stays valid; notifyDataSetChanged then redraws every row.
        mDataList.clear()
        mDataList.addAll(dataList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * msg is ignored; any failure shows the no-data view and leaves earlier rows in mDataList.
     */
    override fun onLoadDataFailed(msg: String?) {
        mNoDataView.visibility = View.VISIBLE
        mRecyclerView.visibility = View.GONE
    }
}

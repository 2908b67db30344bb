/*
 * Shows the list of courses for one type code and lets the user leave with the back button. In
 * setupView, ARouter injection first fills the type and title fields from the intent. The screen
 * then sets the title, turns off the refresh layout's gestures and attaches the adapter to a
 * vertical list. Last, it asks the presenter to load data. The presenter answers through
 * onGetDataSuccess or onGetDataFailed, which switch between the list and the no-data view.
 */
package cn.sl.module_course.business.checkMoreCourse.activity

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
import cn.sl.module_course.business.checkMoreCourse.adapter.CheckMoreCourseAdapter
import cn.sl.module_course.business.checkMoreCourse.contact.CheckMoreCoursePresenter
import cn.sl.module_course.business.checkMoreCourse.contact.CheckMoreCourseView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlin.jvm.JvmField

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleCourse/CheckMoreCourse/Activity")
class CheckMoreCourseActivity : EkBaseMvpActivity<CheckMoreCourseView, CheckMoreCoursePresenter>(),
    CheckMoreCourseView {

    /**
     * This is the list handed to the adapter; onGetDataSuccess appends to it and then notifies the
     * adapter.
     */
    private val mDataList = mutableListOf<CommonCourseDetailBean>()
    private val mAdapter by lazy { CheckMoreCourseAdapter(this, mDataList) }
    private val tkRefreshLayout: TwinklingRefreshLayout by lazy { findViewById<View>(
        R.id.tkRefreshLayout) as TwinklingRefreshLayout }
    private val noDataContentTV: View by lazy { findViewById<View>(R.id.noDataContentTV) as View }

    /**
     * Both fields stay empty until the inject call in setupView; the injector keeps the empty
     * string when the intent has no such extra.
     */
    @Autowired(name = "checkCourseType")
    @JvmField
    var mTypeString: String = ""

    @Autowired(name = "title")
    @JvmField
    var mTitleString: String = ""

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this@CheckMoreCourseActivity, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this@CheckMoreCourseActivity, true)
    }

    override fun createPresenter(): CheckMoreCoursePresenter? = CheckMoreCoursePresenter()
    override fun layoutId(): Int = R.layout.activity_check_more_course

    override fun setupView() {

        // This must run before the title and the request below read mTypeString and mTitleString,
        // or they would still see empty strings.
        ARouter.getInstance().inject(this)

        (findViewById<View>(R.id.titleTV) as TextView).run {

            visibility = View.VISIBLE

            // A passed title wins. Otherwise the presenter maps the type code to a fixed title,
            // and an unknown or empty code gives an empty title.
            if (!TextUtils.isEmpty(mTitleString)) {
                text = mTitleString

            } else {
                text = presenter?.getTitleText(mTypeString) ?: ""
            }
        }

        (findViewById<View>(R.id.backIV) as View).run {

            visibility = View.VISIBLE

            click {

                finish()
            }
        }


        tkRefreshLayout.run {

            // Refresh, load-more and overscroll are all off, so the layout only hosts the list and
            // nothing here handles paging gestures.
            setEnableRefresh(false)
            setEnableLoadmore(false)

            setOverScrollRefreshShow(false)
            setEnableOverScroll(false)
        }


        (findViewById<View>(R.id.dataRecyclerView) as RecyclerView).run {

            vertical()

            adapter = mAdapter
        }

        // The result arrives later, through onGetDataSuccess or onGetDataFailed.
        presenter?.requestData(mTypeString)
    }

    override fun onGetDataSuccess(dataList: List<CommonCourseDetailBean>) {

        noDataContentTV.visibility = View.GONE
        tkRefreshLayout.visibility = View.VISIBLE

        // The new items are appended, not swapped in, so a second success would show both batches
        // together.
        mDataList.addAll(dataList)
        mAdapter.notifyDataSetChanged()
    }

    override fun onGetDataFailed() {

        // The list is hidden, but items already in mDataList are left in place.
        noDataContentTV.visibility = View.VISIBLE
        tkRefreshLayout.visibility = View.GONE
    }
}

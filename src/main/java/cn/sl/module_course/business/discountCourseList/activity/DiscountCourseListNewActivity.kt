/*
 * Shows the discount course list with a white, light-mode status bar. The base activity's hooks
 * drive it in order: beforeOnSetContentView styles the status bar, and setupView wires the
 * vertical list and back button and then starts the presenter's request. The presenter later calls
 * onGetDataSuccess to fill the list or onGetDataNoData to show the empty view.
 */
package cn.sl.module_course.business.discountCourseList.activity

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.CommonCourseDetailBean
import cn.sl.module_course.R
import cn.sl.module_course.business.discountCourseList.adapter.DiscountCourseAdapter
import cn.sl.module_course.business.discountCourseList.contract.DiscountCourseListPresenter
import cn.sl.module_course.business.discountCourseList.contract.DiscountCourseListView
import com.alibaba.android.arouter.facade.annotation.Route
import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleCourse/DiscountCourseList/Activity")
class DiscountCourseListNewActivity :
		EkBaseMvpActivity<DiscountCourseListView, DiscountCourseListPresenter>(), DiscountCourseListView {
	private val backIV by lazy { findViewById(R.id.backIV) as View }
	private val discountDayTV by lazy { findViewById(R.id.discountDayTV) as TextView }
	private val discountHourTV by lazy { findViewById(R.id.discountHourTV) as TextView }
	private val discountMinuteTV by lazy { findViewById(R.id.discountMinuteTV) as TextView }
	private val discountSecsTV by lazy { findViewById(R.id.discountSecsTV) as TextView }
	private val noDataContentTV by lazy { findViewById(R.id.noDataContentTV) as View }
	
	/**
	 * The adapter is built over this same list instance, so the callbacks change it in place
	 * rather than swapping it out.
	 */
	private val mCourseDetailBeanList = mutableListOf<CommonCourseDetailBean>()
	private val mAdapter by lazy { DiscountCourseAdapter(this, mCourseDetailBeanList) }
	
	override fun beforeOnSetContentView() {
		StatusBarCompat.setStatusBarColor(this, Color.WHITE)
		StatusBarUtil.StatusBarLightMode(this, true)
	}

	override fun createPresenter(): DiscountCourseListPresenter? = DiscountCourseListPresenter()

	override fun layoutId(): Int = R.layout.activity_discount_course_list

	override fun setupView() {
		(findViewById(R.id.dataRecyclerView) as RecyclerView).apply {
			vertical()
			adapter = mAdapter
		}
		
		backIV.click {
			finish()
		}
		
		// The day, hour, minute and seconds text views go to the presenter, which must update them
		// itself, since the activity never writes them.
		presenter?.reqeustData(discountDayTV, discountHourTV, discountMinuteTV, discountSecsTV)
	}
	
	
	override fun onGetDataSuccess(dataList: List<CommonCourseDetailBean>) {
		noDataContentTV.visibility = View.GONE
		
		// Clearing before adding replaces the whole list, so a repeated success shows only the
		// newest data.
		mCourseDetailBeanList.clear()
		mCourseDetailBeanList.addAll(dataList)
		
		mAdapter.notifyDataSetChanged()
	}
	
	/**
	 * Only shows the empty view, and courses already in the list stay displayed.
	 */
	override fun onGetDataNoData() {
		noDataContentTV.visibility = View.VISIBLE
	}
}

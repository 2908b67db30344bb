/*
 * Shows the courses a coupon applies to in a multi-type RecyclerView, with each row's layout
 * chosen by its CanUseCourseEntity item type as registered in init. A DATA row holds a whole
 * course list, which convertCourse puts in a nested vertical RecyclerView through
 * CommonCourseAdapter; tapping a course routes to its detail screen by the bean id. A NO_MORE_DATA
 * row shows fixed end-of-results text.
 */
package com.cn.solveto.business.couponCanUseCourse.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import cn.sl.lib_base.adapter.CommonCourseAdapter
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_component.CommonCourseDetailBean

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.solveto.R

class CanUseCourseAdapter(
        private val mCtx : Context,
        data: MutableList<CanUseCourseEntity>)
    : BaseMultiItemQuickAdapter<CanUseCourseEntity, BaseViewHolder>(data) {

    init {
        addItemType(CanUseCourseEntity.DATA,R.layout.layout_item_search_course_list)
        addItemType(CanUseCourseEntity.NO_MORE_DATA,R.layout.layout_item_common_no_data)
    }
    override fun convert(helper: BaseViewHolder?, item: CanUseCourseEntity?) {
        if(null == helper || null == item) {
            return
        }

        // Rows are recycled, so the margin is set on every bind: position 0 gets 30 and any other
        // position gets 0, or a reused first-row view would keep its gap.
        val rowParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
        rowParams.topMargin = if (helper.layoutPosition == 0) 30 else 0
        helper.itemView.layoutParams = rowParams

        //没有更多数据
        if(item.itemType == CanUseCourseEntity.NO_MORE_DATA) {
            val noMoreTV : View = helper.getView(R.id.noMoreDataTV)
            // This cast works only while the text view's parent is a LinearLayout.
            val params = noMoreTV.layoutParams as LinearLayout.LayoutParams
            params.topMargin = 0
            noMoreTV.layoutParams = params

            helper.setText(R.id.noMoreDataTV,"没有更多的结果")
            return
        }
        //列表数据
        else if(item.itemType == CanUseCourseEntity.DATA) {
            convertCourse(helper,item.data as List<CommonCourseDetailBean>)
            return
        }
    }

    //课程 列表装载
    private fun convertCourse(helper: BaseViewHolder, courseBeanList: List<CommonCourseDetailBean>) {
        // The DATA layout's root view must itself be a RecyclerView, or this cast throws.
        val recycler = helper.itemView as RecyclerView
        recycler.vertical()
        val rAdapter = CommonCourseAdapter(mCtx,courseBeanList)
        rAdapter.setOnClickListener { bean, _ ->
            RouterUtil.toCourseDetailActivity(bean.id)
        }
        recycler.adapter = rAdapter
    }
}

/*
 * Binds each MyStudyBean.DataBean into a study-list row. Each row shows a cover image loaded
 * through Glide with a rounded transform of radius 8, the title, an author and type tag, the
 * lesson count, the progress text and a red dot for updated courses. When a row is clicked and the
 * course is updated, the optional listener is told first. The course detail page then opens
 * through RouterUtil.
 */
package cn.sl.module_main_page.fragment.study.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.GlideRoundTransform
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_component.MyStudyBean
import cn.sl.module_main_page.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StudyAdapter constructor(private val mCtx: Context?, dataList: List<cn.sl.lib_component.MyStudyBean.DataBean>) : BaseQuickAdapter<cn.sl.lib_component.MyStudyBean.DataBean, BaseViewHolder>(R.layout.layout_item_list_of_my_study, dataList) {
    /**
     * Optional, and set by the owner to hear about clicks on updated courses; when it is null,
     * clicks still navigate.
     */
    var listener: ClickCourseWhichHaveUpdateListener? = null

    override fun convert(helper: BaseViewHolder?, dataBean: cn.sl.lib_component.MyStudyBean.DataBean?) {
        // If either argument is null, binding is skipped entirely.
        if (dataBean == null || helper == null) return

        // Without a photo URL the placeholder is shown; otherwise the placeholder shows while
        // loading and the error image on failure.
        if (!TextUtils.isEmpty(dataBean.photo)) {
            Glide.with(mContext).load(dataBean.photo)
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(GlideRoundTransform(mContext, 8))
                    .into(helper.getView<ImageView>(R.id.myStudyCoursePicIV))
        } else {
            Glide.with(mContext).load(R.drawable.img_home_course_placeholder)
                    .transform(GlideRoundTransform(mContext, 8))
                    .into(helper.getView<ImageView>(R.id.myStudyCoursePicIV))
        }

        // An empty or null course name shows as an empty title instead of passing null to setText.
        helper.setText(R.id.myStudyCourseTitleTV, if (TextUtils.isEmpty(dataBean.courseName)) "" else dataBean.courseName)
        // A missing username leaves only the separator and the type, so an empty username with
        // type "X" gives " · X".
        helper.setText(R.id.myStudyCourseTagTV, (if (TextUtils.isEmpty(dataBean.username)) "" else dataBean.username) + " · " + dataBean.typeName)

        // Both branches set the count text and the dot, because rows are recycled and must not
        // keep a previous item's state.
        if (dataBean.isCourseUpdated()) {
            // With videosAmount 12 this reads "12节 · 有新节"; setGone(..., true) makes the red dot
            // visible.
            helper.setText(R.id.myStudyCourseTotalTV, dataBean.videosAmount.toString() + "节" + " · " + "有新节")
            helper.setGone(R.id.redDotView, true)
        } else {
            helper.setText(R.id.myStudyCourseTotalTV, dataBean.videosAmount.toString() + "节")
            helper.setGone(R.id.redDotView, false)
        }

        // A non-empty progressTitle gives "已学到 · <title>"; otherwise the not-started text is
        // shown.
        if (!TextUtils.isEmpty(dataBean.progressTitle)) {
            helper.setText(R.id.myStudyCourseProgressTV, "已学到" + " · " + dataBean.progressTitle)
        } else {
            helper.setText(R.id.myStudyCourseProgressTV, "未开始学习")
        }

        // The click handler is attached again on every bind, so it always captures the current
        // dataBean.
        helper.itemView.click {
            if (dataBean.isCourseUpdated()) {
                // layoutPosition is read at click time, so it reflects the row's current place in
                // the list; the listener runs before navigation starts.
                listener?.onClickCourseWhichHaveUpdate(helper.layoutPosition)
            }
            RouterUtil.toCourseDetailActivity(dataBean.courseid, dataBean.userid)
        }
    }

    /**
     * The owner implements this to react when a course flagged by isCourseUpdated is tapped, and
     * it receives the row's position.
     */
    interface ClickCourseWhichHaveUpdateListener {
        fun onClickCourseWhichHaveUpdate(position: Int)
    }
}

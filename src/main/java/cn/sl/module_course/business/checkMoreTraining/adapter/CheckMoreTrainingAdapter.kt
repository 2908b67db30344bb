/*
 * Binds each course bean to a list row. Each row gets a rounded cover image loaded by Glide, a
 * title, a tag line, a lesson count and a learner count. Tapping a row opens the training detail
 * route with that course's id.
 */
package cn.sl.module_course.business.checkMoreTraining.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.GlideRoundTransform
import cn.sl.lib_component.CommonCourseDetailBean
import cn.sl.module_course.R

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CheckMoreTrainingAdapter(
    private val mCtx: Context,
    dataList: List<CommonCourseDetailBean>
) : BaseQuickAdapter<CommonCourseDetailBean, BaseViewHolder>(R.layout.layout_item_recommend_training_course, dataList) {

    /**
     * If either helper or bean is null, the row is left unbound.
     */
    override fun convert(helper: BaseViewHolder?, bean: CommonCourseDetailBean?) {

        helper?.let {
            bean?.let { data ->
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    val mPicIV = it.getView<ImageView>(R.id.picIV)
                    Glide.with(mCtx)
                        .load(data.imageUrl)
                        .error(R.drawable.img_home_course_placeholder)
                        .placeholder(R.drawable.img_home_course_placeholder)
                        .transform(GlideRoundTransform(mContext, 8))
                        .into(mPicIV)
                } else {
                    // With no image URL, the placeholder drawable itself is loaded through the
                    // same rounding transform, so image-less rows match loaded ones.
                    Glide.with(mCtx)
                        .load(R.drawable.img_home_course_placeholder)
                        .transform(GlideRoundTransform(mContext, 8))
                        .into(it.getView<ImageView>(R.id.picIV))
                }

                it.setText(
                    R.id.id_tv_title,
                    if (TextUtils.isEmpty(data.title)) "" else data.title
                )

                // The tag line is typeName, then " · " and only the first tag. For example, "Yoga"
                // with tags ["Core","Beginner"] gives "Yoga · Core", and no typeName gives just
                // "Core".
                val tagBuilder = StringBuilder()
                if (!TextUtils.isEmpty(data.typeName)) {
                    tagBuilder.append(data.typeName)
                }
                if (data.tags != null && data.tags.size > 0) {
                    if (tagBuilder.isNotEmpty()) {
                        tagBuilder.append(" · ")
                    }
                    tagBuilder.append(data.tags[0])
                }

                it.setText(R.id.id_tv_tag, tagBuilder.toString())
                it.setText(R.id.id_tv_course_total_num, "${data.trainingCourseNum}节")

                // From 10000 upward the count is shown in 万, truncated to two decimals. For
                // example, 123456 / 100 = 1234 by integer division, and 1234 / 100f = 12.34,
                // giving "12.34万学员".
                if (data.learningStudentsNum < 10000) {
                    it.setText(R.id.id_tv_students_num, "${data.learningStudentsNum}学员")
                } else {
                    it.setText(
                        R.id.id_tv_students_num,
                        "${(data.learningStudentsNum / 100) / 100f}万学员"
                    )
                }

                // The click lambda captures this row's bean, so the id sent is the one bound at
                // this position.
                it.itemView.click {
                    ARouter.getInstance()
                        .build("/moduleCourse/TrainingDetail/Activity")
                        .withInt("INTENT_COURSE_ID", data.id)
                        .navigation()
                }
            }
        }
    }
}

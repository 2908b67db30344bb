/*
 * Binds CommonCourseDetailBean items into training-course rows. Each row shows a rounded cover
 * image loaded with Glide, the title, a tag line built from the type name and the first tag, the
 * lesson count and the learning progress. Tapping a row builds an ARouter route to the training
 * detail page and passes the course id as an int extra.
 */
package cn.sl.module_main_page.fragment.study.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.GlideRoundTransform
import cn.sl.lib_component.CommonCourseDetailBean
import cn.sl.module_main_page.R
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TabStudyTrainingCourseAdapter(private val mCtx: Context, dataList: List<cn.sl.lib_component.CommonCourseDetailBean>) : BaseQuickAdapter<cn.sl.lib_component.CommonCourseDetailBean, BaseViewHolder>(R.layout.layout_item_learning_training_course, dataList) {

    override fun convert(helper: BaseViewHolder?, bean: cn.sl.lib_component.CommonCourseDetailBean?) {
        if (helper == null || bean == null) return
        // An empty or null imageUrl loads the placeholder drawable directly; otherwise the
        // placeholder is shown while loading and again as the error image.
        if (!TextUtils.isEmpty(bean.imageUrl)) {
            Glide.with(mCtx).load(bean.imageUrl)
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(GlideRoundTransform(mContext, 8))
                    .into(helper.getView<ImageView>(R.id.picIV))
        } else {
            Glide.with(mCtx).load(R.drawable.img_home_course_placeholder)
                    .transform(GlideRoundTransform(mContext, 8))
                    .into(helper.getView<ImageView>(R.id.picIV))
        }

        helper.setText(R.id.id_tv_title, if (TextUtils.isEmpty(bean.title)) "" else bean.title)


        // For example, typeName "A" with tags ["x","y"] gives "A · x", typeName alone gives "A · "
        // with a trailing separator, and neither gives an empty string; only the first tag is ever
        // used.
        val topTag = StringBuilder()
        if (!TextUtils.isEmpty(bean.typeName)) {
            topTag.append(bean.typeName).append(" · ")
        }
        if (bean.tags != null && bean.tags.size > 0) {
            topTag.append(bean.tags[0])
        }
        helper.setText(R.id.id_tv_tag, topTag.toString())

        // With trainingCourseNum 8 this shows "8节".
        helper.setText(R.id.id_tv_course_total_num, bean.trainingCourseNum.toString() + "节")
        // Progress here uses a colon, giving "已学到:<nowTitle>", unlike the dot separator in
        // StudyAdapter.
        if (!TextUtils.isEmpty(bean.nowTitle)) {
            helper.setText(R.id.id_tv_learning_progress_num, "已学到:" + bean.nowTitle)
        } else {
            helper.setText(R.id.id_tv_learning_progress_num, "未开始学习")
        }

        helper.itemView.click {
            // The route path string and the INTENT_COURSE_ID key must match what the destination
            // registers and reads; bean.id is captured from this bind.
            val routerUtil = ARouter.getInstance().build("/moduleCourse/TrainingDetail/Activity")
            routerUtil.withInt("INTENT_COURSE_ID", bean.id).navigation()
        }

    }
}

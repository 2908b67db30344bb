/*
 * Binds each recommended training course to a list row. It loads a rounded cover image and fills
 * in the title, type and first tag, lesson count and student count. Tapping a row opens the course
 * detail route with the course id. The list passed in is cast to the mutable element type that the
 * base adapter expects.
 */
package cn.sl.module_main_page.adapter.index.hot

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

class TrainingCourseAdapter(
    private val mCtx: Context,
    dataList: MutableList<out CommonCourseDetailBean>
) : BaseQuickAdapter<CommonCourseDetailBean, BaseViewHolder>(
    R.layout.layout_item_recommend_training_course,
    dataList as MutableList<CommonCourseDetailBean>?
) {

    override fun convert(holder: BaseViewHolder?, bean: CommonCourseDetailBean?) {
        // If the holder or the bean is null, the row is left as it was, with stale or empty views.
        holder ?: return
        bean ?: return
        // A non-empty URL is loaded; otherwise the placeholder is shown. The placeholder also
        // serves as the error image.
        val imageView = holder.getView<ImageView>(R.id.picIV)
        if (!TextUtils.isEmpty(bean.imageUrl)) {
            Glide.with(mCtx)
                .load(bean.imageUrl)
                .error(R.drawable.img_home_course_placeholder)
                .placeholder(R.drawable.img_home_course_placeholder)
                .transform(GlideRoundTransform(mContext, 8)).into(imageView)
        } else {
            Glide.with(mCtx).load(R.drawable.img_home_course_placeholder)
                .transform(GlideRoundTransform(mContext, 8)).into(imageView)
        }
        // An empty or null title shows as blank text.
        holder.setText(R.id.id_tv_title, if (TextUtils.isEmpty(bean.title)) "" else bean.title)

        val builder = StringBuilder()
        // This builds "typeName · firstTag". If there is a type name but no tags, the text ends
        // with the separator.
        if (!TextUtils.isEmpty(bean.typeName)) {
            builder.append(bean.typeName).append(" · ")
        }
        if (bean.tags != null && bean.tags.size > 0)
            builder.append(bean.tags[0])
        holder.setText(R.id.id_tv_tag, builder.toString())


        // The lesson count is followed by the unit 节.
        holder.setText(R.id.id_tv_course_total_num, bean.trainingCourseNum.toString() + "节")

        // Counts below ten thousand are shown as they are.
        if (bean.learningStudentsNum < 10000) {
            holder.setText(R.id.id_tv_students_num, bean.learningStudentsNum.toString() + "学员")
        } else {
            // Dividing by 100 and then by 100.0f gives the count in units of ten thousand; for
            // example, 25000 shows as 2.5万学员.
            holder.setText(
                R.id.id_tv_students_num,
                (bean.learningStudentsNum / 100 / 100.0f).toString() + "万学员"
            )
        }
        // The destination reads the course id from the INTENT_COURSE_ID extra.
        holder.itemView.click {
            ARouter.getInstance().build("/moduleCourse/TrainingDetail/Activity")
                .withInt("INTENT_COURSE_ID", bean.id)
                .navigation()
        }

    }
}

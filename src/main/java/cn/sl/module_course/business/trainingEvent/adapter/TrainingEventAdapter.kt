/*
 * Binds each TrainingEvent into a list row: a colored HTML title with day progress, a time range,
 * a remark, a cover image, a show-state badge and a claim button. The adapter keeps no state
 * besides the optional reward listener. Every bind rewrites the row from the bean. A button click
 * reaches the listener only while the bean is claimable, and whoever registers the listener makes
 * the actual claim.
 */
package cn.sl.module_course.business.trainingEvent.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.GlideTopRoundTransform
import cn.sl.lib_base.utils.StringUtil
import cn.sl.lib_component.TrainingEvent
import cn.sl.module_course.R

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.backgroundResource

class TrainingEventAdapter(dataList: MutableList<TrainingEvent>) : BaseQuickAdapter<TrainingEvent, BaseViewHolder>(R.layout.layout_item_training_event,dataList) {
    interface OnGetRewardListener {

        fun onGetReward(bean: TrainingEvent)

    }

    /**
     * Optional; while it is null, button clicks do nothing.
     */
    var onGetRewardListener: OnGetRewardListener? = null

    /**
     * Skips binding entirely when either the holder or the bean is null.
     */
    override fun convert(helper: BaseViewHolder?, bean: TrainingEvent?) {
        helper?.let {
            bean?.let {
                var showTitle = StringBuilder()
                // Renders as title（done/total） with the done count in red. For example, title
                // "Run" with 3 of 7 days gives Run（3/7）. A null or empty title leaves only the
                // bracketed part.
                showTitle.append("<font color='#333740'>")
                        .append(if (TextUtils.isEmpty(bean.act_title)) "" else bean.act_title)
                        .append("</font>")
                        .append("<font color='#333740'>（</font>")
                        .append("<font color='#e7320d'>" + bean.act_user_days + "</font>")
                        .append("<font color='#333740'>" + "/" + bean.act_days + "）" + "</font>")
                helper.setText(R.id.eventTitleTV, StringUtil.fromHtml(showTitle.toString()))

                var time = StringBuilder()
                // For limited events the text is start-end. A missing start gives "-end", a
                // missing end gives only the start, and if both are missing the text is empty.
                // Unlimited events show a fixed label instead.
                if (bean.act_limited) {
                    if (!TextUtils.isEmpty(bean.act_stime)) time.append(bean.act_stime)
                    if (!TextUtils.isEmpty(bean.act_etime)) {
                        time.append("-")
                        time.append(bean.act_etime)
                    }
                    helper.setText(R.id.id_tv_time, time.toString())
                } else {
                    helper.setText(R.id.id_tv_time, "不限时")
                }
                helper.setText(R.id.id_tv_intro, if (TextUtils.isEmpty(bean.act_remark)) "" else bean.act_remark)

                val mContext = this.mContext
                val imageView = helper.getView<ImageView>(R.id.eventImageIV)
                // Both branches apply the same top-rounded transform (5) and 500 ms fade so rows
                // look alike. A URL that fails to load falls back to the placeholder.
                if (!TextUtils.isEmpty(bean.act_image)) {
                    Glide.with(mContext).load(bean.act_image)
                            .placeholder(R.drawable.img_event_center_place_holder)
                            .error(R.drawable.img_event_center_place_holder)
                            .transform(GlideTopRoundTransform(mContext, 5))
                            .crossFade(500)
                            .into(imageView)
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.img_event_center_place_holder)
                            .transform(GlideTopRoundTransform(mContext, 5))
                            .crossFade(500)
                            .into(imageView)
                }

                // Badge text and background follow show state 1, 2 or 3; any other value sets
                // neither of them.
                when (bean.act_show_stat) {
                    1 -> {
                        helper.setText(R.id.eventStateTV, "即将开始").setBackgroundRes(R.id.eventStateTV, R.drawable.selector_event_center_state_about_begin_bg)
                    }
                    2 -> {
                        helper.setText(R.id.eventStateTV, "火爆进行").setBackgroundRes(R.id.eventStateTV, R.drawable.selector_event_center_state_doing_bg)
                    }
                    3 -> {
                        helper.setText(R.id.eventStateTV, "已结束").setBackgroundRes(R.id.eventStateTV, R.drawable.selector_event_center_state_finish_bg)
                    }
                }
                var mBtn = helper.getView<TextView>(R.id.id_tv_control)
                // User states 0 and 1 hide the image cover and state 2 shows it. Each state also
                // sets the button label and background, and any other value changes none of these.
                when (bean.act_user_stat) {
                    0 -> {
                        mBtn.text = "未完成"
                        helper.setGone(R.id.eventImageCoverView,false)
                        mBtn.backgroundResource = R.drawable.selector_training_event_btn_bg_incomplete
                    }
                    1 -> {
                        helper.setGone(R.id.eventImageCoverView,false)
                        mBtn.text = "点击领取"
                        mBtn.backgroundResource = R.drawable.selector_training_event_btn_bg_can_get
                    }
                    2 -> {
                        helper.setGone(R.id.eventImageCoverView,true)
                        mBtn.text = "已领取"
                        mBtn.backgroundResource = R.drawable.selector_training_event_btn_bg_getted
                    }
                }

                // Only a reward that can be claimed reacts to the button
                mBtn.click {
                    // The state is checked when the button is clicked, not when the row is bound.
                    // The same bean is then handed to the listener.
                    if (bean.act_user_stat == 1) onGetRewardListener?.onGetReward(bean)
                }
            }

        }
    }

}

/*
 * Binds a two-level list: each outer row shows a teacher name and hosts a nested vertical list
 * whose rows show a course image, title, subtitle, prices and, when time remains, a per-second
 * discount countdown. Each time the outer convert binds a row, it builds a fresh DetailAdapter and
 * hands it two things: the row's own CompositeDisposable, kept as a view tag, and the current
 * adapterListener. Every countdown subscription registers in that row disposable, so rebinding a
 * row clears its old timers before new ones start. When a countdown reaches zero and completes,
 * the listener's onCountDownFinish is called.
 */
package cn.sl.module_order.business.confirmOrderNew.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.GlideRoundTransform
import cn.sl.lib_base.utils.StringUtil
import cn.sl.lib_component.OrderInfoNewBean
import cn.sl.module_order.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CourseAdapter(private val mCtx: Context, dataList: MutableList<OrderInfoNewBean.CourseInfo>): BaseQuickAdapter<OrderInfoNewBean.CourseInfo, BaseViewHolder>(R.layout.layout_item_confirm_order_course_new, dataList){

    /**
     * Parent of the row disposables: each one is added here once, when a holder is first bound and
     * gets its tag.
     */
    private val mCompositeDisposable = CompositeDisposable()

    override fun convert(helper: BaseViewHolder?, bean: OrderInfoNewBean.CourseInfo?) {
        if (helper != null && bean != null){
            // Holders are recycled, so the margin is set in both branches: position 0 gets the
            // dp_10 top margin and every other row is reset to 0.
            if (helper.layoutPosition == 0) {
                val params = helper.itemView.layoutParams as RecyclerView.LayoutParams
                params.topMargin = mCtx.resources.getDimension(R.dimen.dp_10).toInt()
                helper.itemView.layoutParams = params
            } else {
                val params = helper.itemView.layoutParams as RecyclerView.LayoutParams
                params.topMargin = 0
                helper.itemView.layoutParams = params
            }
            helper.setText(R.id.id_tv_teacher_name,  if (TextUtils.isEmpty(bean.teacherName)) "" else bean.teacherName)

            // Each row holder keeps its own disposable, so this stops only this row's countdowns;
            // only the DetailAdapter built below starts new ones.
            val rowDisposable = (helper.itemView.getTag(R.id.id_rv_course) as? CompositeDisposable)
                ?: CompositeDisposable().also { helper.itemView.setTag(R.id.id_rv_course, it); mCompositeDisposable.add(it) }
            // The tag key is the nested list's view id; the first bind of a holder creates and
            // stores the disposable, and later binds reuse it and clear it.
            rowDisposable.clear()

            val rvCourse = helper.getView<RecyclerView>(R.id.id_rv_course)

            rvCourse.vertical()

            // A new nested adapter is built on every bind, over this row's courses and sharing
            // this row's disposable.
            val detailAdapter = DetailAdapter(mCtx, rowDisposable, bean.courses)

            // The listener is copied at bind time, so a later change to adapterListener reaches
            // only rows bound after the change.
            detailAdapter.listener = this.adapterListener

            rvCourse.adapter = detailAdapter
        }
    }

    /**
     * 课程适配器
     */
    private class DetailAdapter(private val mCtx: Context , private val compositeDisposable: CompositeDisposable, dataList: List<OrderInfoNewBean.CourseInfo.Detail>) : BaseQuickAdapter<OrderInfoNewBean.CourseInfo.Detail, BaseViewHolder>(R.layout.layout_item_confirm_order_course_detail_new ,dataList) {

        var listener: AdapterListener? = null

        override fun convert(helper: BaseViewHolder?, bean: OrderInfoNewBean.CourseInfo.Detail?) {
            if (helper != null && bean != null){

                // setGone's second argument is visibility, so the divider shows on every nested
                // row except the first.
                helper.setGone(R.id.id_line, helper.layoutPosition != 0)

                // Only a non-empty URL starts a Glide load; the placeholder also serves as the
                // error image, and GlideRoundTransform is given 8.
                if (!TextUtils.isEmpty(bean.imageUrl)) {
                    val picIV = helper.getView<ImageView>(R.id.picIV)
                    Glide.with(mCtx).load(bean.imageUrl).error(R.drawable.img_home_course_placeholder).placeholder(R.drawable.img_home_course_placeholder).transform(GlideRoundTransform(mCtx, 8)).into(picIV)
                }
                helper.setText(R.id.titleTV, if (TextUtils.isEmpty(bean.title)) "" else bean.title)

                // Name and type give "name · type", only one of them gives that one alone, and
                // neither gives an empty string.
                if (!TextUtils.isEmpty(bean.userName)) {
                    val builder = StringBuilder()
                    builder.append(bean.userName)
                    if (!TextUtils.isEmpty(bean.typeName)) {
                        builder.append(" · ").append(bean.typeName)
                    }
                    helper.setText(R.id.subTitleTV, builder.toString())
                } else if (!TextUtils.isEmpty(bean.typeName)) {
                    helper.setText(R.id.subTitleTV, bean.typeName)
                } else {
                    helper.setText(R.id.subTitleTV, "")
                }

                // Equal prices show only nowPriceTV; otherwise both show and the original is
                // struck through, e.g. 99 and 99 hide originalPriceTV, while 99 and 129 show both.
                if (bean.originalPrice == bean.nowPrice) {
                    helper.setGone(R.id.nowPriceTV, true).setGone(R.id.originalPriceTV, false).setText(R.id.nowPriceTV, "${bean.nowPrice}")
                }else {
                    helper.setGone(R.id.originalPriceTV, true).setText(R.id.nowPriceTV, "${bean.nowPrice}").setText(R.id.originalPriceTV, "${bean.originalPrice}")
                    // Strike-through is added to the existing paint flags.
                    val originalPaint = helper.getView<TextView>(R.id.originalPriceTV).paint
                    originalPaint.flags = originalPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                // 剩余时间
                if (bean.remainSeconds.toInt() == 0) {
                    helper.setGone(R.id.id_count_down_layout, false)
                }else {
                    helper.setGone(R.id.id_count_down_layout, true)

                    helper.setText(R.id.discountDayTV, StringUtil.convertToDayNoFormat(bean.remainSeconds) + "天")
                        .setText(R.id.discountHourTV, StringUtil.convertToHour(bean.remainSeconds))
                        .setText(R.id.discountMinuteTV, StringUtil.convertToMinute(bean.remainSeconds))
                        .setText(R.id.discountSecsTV, StringUtil.convertToSec(bean.remainSeconds))

                    // interval emits 0, 1, 2… each second, and take(n + 1) with the mapping n - o
                    // counts down to 0 inclusive: remainSeconds 3 emits 3, 2, 1, 0, then
                    // completes.
                    Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(bean.remainSeconds + 1)
                        .flatMap<Long> { o -> Observable.just(bean.remainSeconds - o) }
                        .applySchedulers()
                        .subscribe(object : Observer<Long> {
                            override fun onSubscribe(d: Disposable) {
                                // Registered in the row's disposable so a rebind of the outer row
                                // clears it.
                                compositeDisposable.add(d)
                            }

                            override fun onNext(secs: Long) {
                                // A screen that has been left stops its countdowns at the next tick.
                                if ((mCtx as Activity).isFinishing) {
                                    // mCtx must be an Activity for the cast above; clearing the
                                    // shared row disposable stops every countdown in this row, not
                                    // only this one.
                                    compositeDisposable.clear()
                                    return
                                }
                                // Each tick rewrites all four fields from the remaining seconds
                                // with the same converters as the initial fill.
                                helper.setText(R.id.discountDayTV, StringUtil.convertToDayNoFormat(secs) + "天")
                                    .setText(R.id.discountHourTV, StringUtil.convertToHour(secs))
                                    .setText(R.id.discountMinuteTV, StringUtil.convertToMinute(secs))
                                    .setText(R.id.discountSecsTV, StringUtil.convertToSec(secs))
                            }

                            // Reached only after the 0 tick, and never if the subscription was
                            // cleared first (a rebind, or the screen left).
                            override fun onComplete() {
                                if (listener != null) {
                                    // Called once per finished countdown, so a row with several
                                    // timed courses calls it several times.
                                    listener!!.onCountDownFinish()
                                }
                            }

                            override fun onError(e: Throwable) {
                            }
                        })
                }
            }
        }
    }

    /**
     * Read by the outer convert on each bind; it must be set before rows are bound to reach them.
     */
    var adapterListener: AdapterListener? = null

    /**
     * Implemented by the host to learn when a course countdown has run out.
     */
    interface AdapterListener {
        fun onCountDownFinish()
    }
}

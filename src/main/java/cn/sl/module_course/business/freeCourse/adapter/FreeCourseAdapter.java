/*
 * Binds free-course records to list rows with a rounded cover, title, author and category line,
 * average score and view count, and routes a throttled tap to the course detail screen using the
 * course id and user id. Unlike the discount list, the subtitle is always shown and the score is
 * printed without a cap.
 */
package cn.sl.module_course.business.freeCourse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sl.lib_base.utils.GlideRoundTransform;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_component.FreeCourseBean;
import cn.sl.module_course.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Free course list adapter
 */
public class FreeCourseAdapter extends BaseQuickAdapter<FreeCourseBean, BaseViewHolder> {
    private Context mContext;

    public FreeCourseAdapter(Context context, @Nullable List<FreeCourseBean> data) {
        super(R.layout.layout_item_free_course, data);
        mContext = context;
    }

    /**
     * The Disposable from subscribe is not kept, so the lint warning about an unused result is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, FreeCourseBean item) {
        if (item == null) {
            return;
        }

        //Set course conver image
        if (!TextUtils.isEmpty(item.getPhoto())) {
            ImageView imageView = helper.getView(R.id.freeCourseLessonPicIV);
            Glide.with(mContext).load(item.getPhoto())
                    .error(R.drawable.img_home_course_placeholder).placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8)).into(imageView);
        } else {
            ImageView imageView = helper.getView(R.id.freeCourseLessonPicIV);
            Glide.with(mContext).load(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8)).into(imageView);
        }

        //Set course title text
        helper.setText(R.id.freeCourseLessonTitleTV,StringUtils.isBlank(item.getTitle())?"":item.getTitle());

        //Set author name
        StringBuilder labelBuilder = new StringBuilder();
        // Missing parts become empty strings but the separator is always added, so a row with
        // neither author nor category reads " · ".
        labelBuilder.append(TextUtils.isEmpty(item.getUsername())?"":item.getUsername())
                .append(" · ")
                .append(TextUtils.isEmpty(item.getTypeName())?"":item.getTypeName());
        helper.setGone(R.id.freeCourseLessonSubTitleTV,true)
                .setText(R.id.freeCourseLessonSubTitleTV, labelBuilder.toString());

        //Set star
        helper.setText(R.id.freeCourseLessonScoreIV,item.getAvg()+"");

        //Set view counts
        if (item.getSumView() < 10000) {
            helper.setText(R.id.freeCourseLessonWatchTimesTV, item.getSumView() + "人次");
        } else {
            helper.setText(R.id.freeCourseLessonWatchTimesTV, item.getSumView() / 100 / 100.0f + "万人次");
        }

        //Register item click event
        RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                            /// to course detail activity
                    RouterUtil.toCourseDetailActivity(item.getId(),item.getUserid());
                });
    }

}

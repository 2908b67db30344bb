/*
 * Binds a flat list of collected courses, each row backed by one CommonCourseDetailBean. Every
 * bind sets the row's top margin and loads a rounded cover through Glide. It also fills the title
 * and a subtitle built from the author and type names, then wires a tap that opens the course
 * detail screen by the bean's id. There is a single row layout and no callback out of the adapter,
 * so the caller only supplies the context and the list.
 */
package cn.sl.module_me.adapter.myCollection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sl.lib_base.utils.GlideRoundTransform;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.module_me.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CourseCollectionAdapter extends BaseQuickAdapter<CommonCourseDetailBean, BaseViewHolder> {
    private Context mContext;

    /**
     * All rows share one layout, which is passed to the base adapter; there is no per-item type
     * mapping.
     */
    public CourseCollectionAdapter(Context context, @Nullable List<CommonCourseDetailBean> data) {
        super(R.layout.layout_item_my_collect_course_detail, data);
        this.mContext = context;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder holder, CommonCourseDetailBean commonCourseDetailBean) {
        // A null bean leaves the row unbound, with neither margin, text nor click handler set.
        if (commonCourseDetailBean == null) return;

        // Only position 0 gets the dp_15 top margin. The else branch resets it to 0, so a holder
        // recycled from the first row doesn't keep the gap at another position.
        if (holder.getLayoutPosition() == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_15);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }

        // With an empty URL the placeholder image is shown instead.
        if (!TextUtils.isEmpty(commonCourseDetailBean.getImageUrl())) {
            ImageView picView = holder.getView(R.id.picIV);
            // Both the loading and error states show the placeholder, and the rounded transform
            // with radius argument 8 is applied to whatever ends up in the view.
            Glide.with(mContext).load(commonCourseDetailBean.getImageUrl())
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(picView);
        } else {
            ImageView picView = holder.getView(R.id.picIV);
            // The placeholder is loaded through Glide rather than set directly, so it gets the
            // same rounded corners and replaces any earlier Glide request still targeting picView.
            Glide.with(mContext).load(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(picView);
        }

        // A null or empty title is shown as an empty string.
        holder.setText(R.id.titleTV, TextUtils.isEmpty(commonCourseDetailBean.getTitle()) ? "" : commonCourseDetailBean.getTitle());
        // The subtitle is built from whichever parts are present: "name · type", "name" or "type".
        // With both empty, subTitleTV is cleared.
        if (!TextUtils.isEmpty(commonCourseDetailBean.getUserName())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(commonCourseDetailBean.getUserName());
            if (!TextUtils.isEmpty(commonCourseDetailBean.getTypeName())) {
                stringBuilder.append(" · ");
                stringBuilder.append(commonCourseDetailBean.getTypeName());
                // For example, user "A" and type "B" give "A · B"; user "A" alone gives just "A"
                // via the else branch.
                holder.setText(R.id.subTitleTV, stringBuilder.toString());
            } else {
                holder.setText(R.id.subTitleTV, stringBuilder.toString());
            }
        } else if(!TextUtils.isEmpty(commonCourseDetailBean.getTypeName())){
            holder.setText(R.id.subTitleTV, commonCourseDetailBean.getTypeName());
        } else {
            holder.setText(R.id.subTitleTV, "");
        }

        // Taps are throttled to the first per second, and only the course id is passed to the
        // detail screen.
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            RouterUtil.Companion.toCourseDetailActivity(commonCourseDetailBean.getId());
        });
    }
}

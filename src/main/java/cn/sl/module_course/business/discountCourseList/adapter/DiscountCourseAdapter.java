/*
 * Binds course records to recycled list rows with a cover image, title, author and category line,
 * price block, view count, star score, and a throttled tap that opens the course detail screen.
 * The base adapter calls convert on every bind, so each step both sets and clears row state that a
 * recycled row may still carry from an earlier position. The three private helpers switch the
 * price views as a set, and convert picks one before writing the price text.
 */
package cn.sl.module_course.business.discountCourseList.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sl.lib_base.utils.GlideRoundTransform;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.module_course.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DiscountCourseAdapter extends BaseQuickAdapter<CommonCourseDetailBean, BaseViewHolder> {
    /**
     * Context for Glide and the rounding transform, set once in the constructor.
     */
    private Context mContext;

    public DiscountCourseAdapter(Context context, @Nullable List<CommonCourseDetailBean> data) {
        super(R.layout.layout_item_common_course_detail, data);
        mContext = context;
    }

    /**
     * The Disposable returned by subscribe is not kept, so the lint warning about an unused result
     * is suppressed.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, CommonCourseDetailBean item) {
        if (item == null) {
            return;
        }
        // Only position 0 gets a 20-pixel top gap; the else branch resets it to 0 because a holder
        // first bound at position 0 can be recycled for any other position.
        if (helper.getLayoutPosition()==0) {//是第一条数据，添加margin
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)helper.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = 20;
                helper.itemView.setLayoutParams(layoutParams);
            }
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)helper.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                helper.itemView.setLayoutParams(layoutParams);
            }
        }

        //Set course conver image
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            ImageView imageView = helper.getView(R.id.picIV);
            // Glide shows the placeholder while loading and after a failed load; an empty URL
            // loads the placeholder drawable directly so the corner rounding of 8 still applies.
            Glide.with(mContext).load(item.getImageUrl())
                    .error(R.drawable.img_home_course_placeholder).placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8)).into(imageView);
        } else {
            ImageView imageView = helper.getView(R.id.picIV);
            Glide.with(mContext).load(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8)).into(imageView);
        }

        //Set course title text
        helper.setText(R.id.titleTV, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());

        //Set author name
        if (!TextUtils.isEmpty(item.getUserName())) {
            // Author and category are joined as "author · category"; if only one is present it is
            // shown alone, and with neither the text is cleared rather than left from a previous
            // row.
            StringBuilder nameLabelBuilder = new StringBuilder();
            nameLabelBuilder.append(item.getUserName());
            if (!TextUtils.isEmpty(item.getTypeName())) {
                nameLabelBuilder.append(" · ").append(item.getTypeName());
            }
            helper.setText(R.id.subTitleTV, nameLabelBuilder.toString());
        }else if (!TextUtils.isEmpty(item.getTypeName())) {
            helper.setText(R.id.subTitleTV, item.getTypeName());
        } else {
            helper.setText(R.id.subTitleTV, "");
        }

        //Set price layout
        if (item.getIsFree() == 1 || item.getCurrentPrice()==0) {//Free
            showFreeLabel(helper);
        } else {
            if (item.getCurrentPrice() == item.getOriginalPrice()) {//When current price equal original price
                showOnlyCurrentPriceLabel(helper);
                helper.setText(R.id.nowPriceTV, "¥" + item.getCurrentPrice());
            } else if(item.getCurrentPrice() == 0){
                showFreeLabel(helper);
            } else {
                showAllPriceLabel(helper);
                helper.setText(R.id.nowPriceTV, "¥" + item.getCurrentPrice());
                helper.setText(R.id.originalPriceTV, "¥" + item.getOriginalPrice());
                TextView originalPriceTV = helper.getView(R.id.originalPriceTV);
                // OR-ing the strike-through bit into the existing paint flags keeps the text's
                // other flags set.
                originalPriceTV.getPaint().setFlags(originalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        //Set view counts
        if (item.getWatchTimes() < 10000) {
            helper.setText(R.id.watchTimesTV, item.getWatchTimes() + "人次");
        } else {
            helper.setText(R.id.watchTimesTV, item.getWatchTimes() / 100 / 100.0f + "万人次");
        }

        //Set star
        if(!TextUtils.isEmpty(item.getStarNums()) && Float.parseFloat(item.getStarNums())>5){
            helper.setText(R.id.scoreIV,"5.0");
        }else{
            helper.setText(R.id.scoreIV, item.getStarNums());
        }


        //Register item click event
        RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    /// to course detail activity
                    RouterUtil.Companion.toCourseDetailActivity(item.getId());
                });

    }

    /**
     * Show text 'free'
     */
    private void showFreeLabel(BaseViewHolder helper) {
        // setGone(id, true) shows a view and false removes it from layout; only the free label
        // stays visible here.
        helper.setGone(R.id.freeTextTV, true);
        helper.setGone(R.id.nowPriceTV, false);
        helper.setGone(R.id.originalPriceTV, false);
    }

    /**
     * Show current price label
     */
    private void showOnlyCurrentPriceLabel(BaseViewHolder helper) {
        helper.setGone(R.id.freeTextTV, false);
        helper.setGone(R.id.nowPriceTV, true);
        helper.setGone(R.id.originalPriceTV, false);
    }

    /**
     * Show all price label
     */
    private void showAllPriceLabel(BaseViewHolder helper) {
        helper.setGone(R.id.freeTextTV, false);
        helper.setGone(R.id.nowPriceTV, true);
        helper.setGone(R.id.originalPriceTV, true);
    }

}

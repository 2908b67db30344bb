/*
 * Binds CommonCourseDetailBean items into rows of layout_item_common_course_detail. Each row gets
 * a rounded cover image, a title, a "name · type" subtitle, price labels, a watch count, a rating
 * and a throttled click. convert fills one row. On every price branch it first calls one of the
 * three private helpers to set which price views are visible, then sets their texts. Watch counts
 * of 10000 or more are shown in units of ten thousand. For an integer count, 12345 becomes 123 and
 * then 1.23, giving "1.23万人次". The click listener is set separately and read only when a tap
 * arrives, so it can be set after rows are bound.
 */
package cn.sl.module_main_page.adapter.index.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sl.lib_base.utils.GlideRoundTransform;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.module_main_page.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectionRecommendCourseAdapter extends BaseQuickAdapter<CommonCourseDetailBean, BaseViewHolder> {
    /**
     * Context passed to the constructor, used for every Glide load and for each
     * GlideRoundTransform.
     */
    private Context mContext;
    /**
     * Receives row clicks; it may stay null, and then taps do nothing.
     */
    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public SelectionRecommendCourseAdapter(Context context, @Nullable List<CommonCourseDetailBean> data) {
        // Every item uses this one layout; the base adapter calls convert once per bound row.
        super(R.layout.layout_item_common_course_detail, data);
        mContext = context;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, CommonCourseDetailBean item) {
        // A null item returns before touching any view, so the row keeps whatever it showed
        // before.
        if (item == null) return;

        if (!TextUtils.isEmpty(item.getImageUrl())) {
            //圆角

            ImageView imageView = helper.getView(R.id.picIV);
            // Draws corners with radius 8 through GlideRoundTransform. The placeholder shows while
            // loading and on error, and also when the item has no image URL.
            Glide.with(mContext)
                    .load(item.getImageUrl())
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(imageView);
        } else {
            // Without a URL the placeholder drawable itself is loaded, so it still gets the same
            // 8-radius corners.
            ImageView imageView = helper.getView(R.id.picIV);
            Glide.with(mContext)
                    .load(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(imageView);
        }
        //标题
        helper.setText(R.id.titleTV, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        //姓名--类型
        if (!TextUtils.isEmpty(item.getUserName())) {
            // Builds "name · type", so name "A" and type "B" give "A · B". With no name only the
            // type is shown; with neither, the subtitle is cleared.
            StringBuilder nameTypeSB = new StringBuilder();
            nameTypeSB.append(item.getUserName());
            if (!TextUtils.isEmpty(item.getTypeName())) {
                nameTypeSB.append(" · ").append(item.getTypeName());
            }
            helper.setText(R.id.subTitleTV, nameTypeSB.toString());
        } else if (!TextUtils.isEmpty(item.getTypeName())) {
            helper.setText(R.id.subTitleTV, item.getTypeName());
        } else {
            helper.setText(R.id.subTitleTV, "");
        }

        //价格
        /**
         * 		1.IsFree=1 免费
         * 		2.若返回的CurrentPrice == OriginalPrice 只显示现价
         * 		3.显示现价和原价，原价加删除线
         */
        if (item.getIsFree() == 1 || item.getCurrentPrice() == 0) {
            // Free takes precedence over any price: IsFree of 1, or a current price of 0, shows
            // only the free label, so current 0 and original 99 still reads as free.
            showFreeLabel(helper);
        } else if (item.getCurrentPrice() == item.getOriginalPrice()) {
            // Equal prices, for example 99 and 99, show only "¥99", and the original-price view is
            // hidden.
            showOnlyCurrentPriceLabel(helper);
            helper.setText(R.id.nowPriceTV, "¥" + item.getCurrentPrice());
        } else if (item.getCurrentPrice() == 0) {
            showFreeLabel(helper);
        } else {
            // Differing prices, for example current 59 and original 99, show "¥59" next to a
            // struck-through "¥99".
            showAllPriceLabel(helper);
            helper.setText(R.id.nowPriceTV, "¥" + item.getCurrentPrice());
            helper.setText(R.id.originalPriceTV, "¥" + item.getOriginalPrice());
            TextView originalPriceTV = helper.getView(R.id.originalPriceTV);
            // OR-ing in the strike flag adds strike-through while keeping the paint's existing
            // flags.
            originalPriceTV.getPaint().setFlags(originalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        //观看人次 大于1W 则 XX.X万人次
        if (item.getWatchTimes() < 10000)
            helper.setText(R.id.watchTimesTV, item.getWatchTimes() + "人次");
        else
            helper.setText(R.id.watchTimesTV, item.getWatchTimes() / 100 / 100f + "万人次");

        //评分
        if (!TextUtils.isEmpty(item.getStarNums()) && Float.parseFloat(item.getStarNums()) > 5f) {
            // Ratings above 5 are shown as "5.0"; any other rating is shown as the raw string, and
            // none as an empty text.
            helper.setText(R.id.scoreIV, "5.0");
        } else {
            helper.setText(R.id.scoreIV, item.getStarNums());
        }

        // throttleFirst passes only the first tap in each one-second window, so a quick double tap
        // reports one click.
        RxView.clicks(helper.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (mOnClickListener != null) {
                        // The position is read when the tap happens, not when the row was bound,
                        // while item is the bean captured at binding.
                        mOnClickListener.onClick(item, helper.getLayoutPosition());
                    }
                });
    }

    /**
     * In this adapter, setGone(id, true) shows a view and false hides it as GONE. Each helper sets
     * all three price views, so a reused row cannot keep labels from an earlier price case.
     */
    private void showFreeLabel(BaseViewHolder helper) {
        helper.setGone(R.id.freeTextTV, true);
        helper.setGone(R.id.nowPriceTV, false);
        helper.setGone(R.id.originalPriceTV, false);
    }

    private void showOnlyCurrentPriceLabel(BaseViewHolder helper) {
        helper.setGone(R.id.freeTextTV, false);
        helper.setGone(R.id.nowPriceTV, true);
        helper.setGone(R.id.originalPriceTV, false);
    }

    private void showAllPriceLabel(BaseViewHolder helper) {
        helper.setGone(R.id.freeTextTV, false);
        helper.setGone(R.id.nowPriceTV, true);
        helper.setGone(R.id.originalPriceTV, true);
    }

    /**
     * Callback with the tapped row's bean and its layout position at tap time.
     */
    public interface OnClickListener {
        void onClick(CommonCourseDetailBean item, int position);
    }
}

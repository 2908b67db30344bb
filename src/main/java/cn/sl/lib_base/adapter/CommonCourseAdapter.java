/*
 * Binds course beans into list rows: cover image, title, subtitle, price labels, watch count,
 * score and a click handler. BaseQuickAdapter calls convert once per row. convert picks one of
 * three helpers that toggle which of the free, current-price and original-price views are visible,
 * then fills in their text. Row clicks are throttled and passed to the optional listener set
 * through setOnClickListener, along with the bean and its current position.
 */
package cn.sl.lib_base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sl.lib_base.R;
import cn.sl.lib_base.utils.GlideRoundTransform;
import cn.sl.lib_component.CommonCourseDetailBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommonCourseAdapter extends BaseQuickAdapter<CommonCourseDetailBean, BaseViewHolder> {

    /**
     * Used for Glide loads and for building the rounded-corner transform.
     */
    private Context mContext;

    /**
     * Stays null until setOnClickListener is called; clicks are dropped while it is null.
     */
    private OnClickListener mOnClickListener;

    /**
     * Uses the adapter's default row layout. The other constructor takes any layout, but that
     * layout must contain the same view ids that convert looks up.
     */
    public CommonCourseAdapter(Context context, @Nullable List<CommonCourseDetailBean> data) {
        super(R.layout.layout_item_common_course_detail, data);

        mContext = context;
    }

    public CommonCourseAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<CommonCourseDetailBean> data) {
        super(layoutResId, data);

        mContext = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(final BaseViewHolder holder, final CommonCourseDetailBean bean) {
        // A null entry skips all binding, including the click subscription.
        if (bean == null) {
            return;
        }

        // With a URL, the placeholder shows while loading and on error. Without one, the
        // placeholder drawable itself is loaded. Both paths round the corners with radius 8.
        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            ImageView imageView = holder.getView(R.id.picIV);
            Glide.with(mContext)
                    .load(bean.getImageUrl())
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(imageView);
        } else {
            ImageView imageView = holder.getView(R.id.picIV);
            Glide.with(mContext)
                    .load(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(imageView);
        }

        holder.setText(R.id.titleTV, TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());

        // Subtitle is "user · type" when both are present, or just the one that exists, or empty.
        // Example: user "Li" and type "Oil" give "Li · Oil".
        if (!TextUtils.isEmpty(bean.getUserName())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(bean.getUserName());
            if (!TextUtils.isEmpty(bean.getTypeName())) {
                stringBuilder.append(" · ");
                stringBuilder.append(bean.getTypeName());
            }

            holder.setText(R.id.subTitleTV, stringBuilder.toString());
        } else {
            if (!TextUtils.isEmpty(bean.getTypeName())) {
                holder.setText(R.id.subTitleTV, bean.getTypeName());
            } else {
                holder.setText(R.id.subTitleTV, "");
            }
        }

//  免费
        if (bean.getIsFree() == 1) {
            // A free flag of 1 shows the free label whatever the prices are. Otherwise a current
            // price of 0 also counts as free.
            showFreeLabel(holder);
        } else {
//            如果当前课程没有现价
            if (bean.getCurrentPrice() == 0) {
                showFreeLabel(holder);
            } else {
//             如果现价==原价，则只显示现价
                if (bean.getCurrentPrice() == bean.getOriginalPrice()) {
                    // Equal prices show only the current one. Example: 99 and 99 give "¥99".
                    showOnlyCurrentPriceLabel(holder);
                    holder.setText(R.id.nowPriceTV, "¥" + bean.getCurrentPrice());
                } else {
//                    如果现价！=0，则同时显示原价和现价
                    if (bean.getCurrentPrice() == 0) {
                        showFreeLabel(holder);
                    } else {
                        // Different prices show both. Example: current 49, original 99 give "¥49"
                        // and a struck-through "¥99".
                        showAllPriceLabel(holder);
                        holder.setText(R.id.nowPriceTV, "¥" + bean.getCurrentPrice());
                        holder.setText(R.id.originalPriceTV, "¥" + bean.getOriginalPrice());
//                      给原价设置删除线
                        TextView originalPriceTV = holder.getView(R.id.originalPriceTV);
                        // OR-ing keeps the paint's existing flags and only adds strike-through.
                        originalPriceTV.getPaint().setFlags(originalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            }
        }

        // Counts below 10000 are shown as they are. Example: 9999 gives "9999人次".
        if (bean.getWatchTimes() < 10000) {
            holder.setText(R.id.watchTimesTV, bean.getWatchTimes() + "人次");
        } else {
            // Integer division by 100 first drops the last two digits, then the float division
            // gives units of ten thousand with two decimals. Example: 123456 → 1234 → 12.34 →
            // "12.34万人次".
            holder.setText(R.id.watchTimesTV, bean.getWatchTimes() / 100 / 100.0f + "万人次");
        }

        // Scores above 5 are clamped to "5.0". Any other value, empty or null included, is shown
        // as-is. A non-numeric string makes Float.parseFloat throw NumberFormatException.
        if (!TextUtils.isEmpty(bean.getStarNums()) && Float.parseFloat(bean.getStarNums()) > 5) {
            holder.setText(R.id.scoreIV, "5.0");
        } else {
            holder.setText(R.id.scoreIV, bean.getStarNums());
        }

        // Only the first click in each one-second window passes through. The position is read at
        // click time, so it reflects the row's current place. The subscription result is not kept,
        // hence the CheckResult suppression.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(bean, holder.getLayoutPosition());
                    }
                });
    }

    /**
     * In BaseViewHolder.setGone, true makes the view visible and false sets it to GONE. This
     * helper shows only the free label.
     */
    private void showFreeLabel(BaseViewHolder holder) {
        holder.setGone(R.id.freeTextTV, true);
        holder.setGone(R.id.nowPriceTV, false);
        holder.setGone(R.id.originalPriceTV, false);
    }

    /**
     * Shows only the current price.
     */
    private void showOnlyCurrentPriceLabel(BaseViewHolder holder) {
        holder.setGone(R.id.freeTextTV, false);
        holder.setGone(R.id.nowPriceTV, true);
        holder.setGone(R.id.originalPriceTV, false);
    }

    /**
     * Shows both prices and hides the free label.
     */
    private void showAllPriceLabel(BaseViewHolder holder) {
        holder.setGone(R.id.freeTextTV, false);
        holder.setGone(R.id.nowPriceTV, true);
        holder.setGone(R.id.originalPriceTV, true);
    }

    /**
     * Called with the clicked bean and the row's layout position at click time.
     */
    public interface OnClickListener {
        void onClick(CommonCourseDetailBean bean, int positon);
    }
}

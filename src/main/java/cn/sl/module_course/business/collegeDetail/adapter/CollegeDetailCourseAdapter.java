/*
 * Fills rows of the shared course-detail item layout from course records for a college's course
 * list. convert fills each row's cover, title, author-and-type subtitle, price, watch count and
 * capped score. It also attaches a one-second throttled click that opens the course detail screen
 * by the record's id. The price area is driven by three private helpers that only toggle which
 * price views are visible. convert picks one helper, then sets the text of the views it left
 * visible.
 */
package cn.sl.module_course.business.collegeDetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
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

public class CollegeDetailCourseAdapter extends BaseQuickAdapter<CommonCourseDetailBean, BaseViewHolder> {

    private Context mContext;

    /**
     * Rows inflate the common course-detail layout. The context is reused for every Glide load and
     * for the radius-8 rounded transform.
     */
    public CollegeDetailCourseAdapter(Context context, @Nullable List<CommonCourseDetailBean> datas) {
        super(R.layout.layout_item_common_course_detail, datas);
        this.mContext = context;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, CommonCourseDetailBean item) {
        // A null record returns before any binding, so the row's previous contents remain.
        if (item == null)
            return;
        //封面
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            ImageView picIV = helper.getView(R.id.picIV);
            Glide.with(mContext).load(item.getImageUrl())
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(picIV);
        } else {
            ImageView picIV = helper.getView(R.id.picIV);
            // Without a cover URL, the placeholder is loaded so that a reused row does not show
            // another course's cover.
            Glide.with(mContext).load(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(picIV);
        }
        //标题
        helper.setText(R.id.titleTV, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        //作者和领域
        if (!TextUtils.isEmpty(item.getUserName())) {
            // The subtitle is built as author, then " · " and the type when the type is present.
            StringBuilder sb = new StringBuilder();
            sb.append(item.getUserName());
            if (!TextUtils.isEmpty(item.getTypeName())) {
                sb.append(" · ").append(item.getTypeName());
            }
            helper.setText(R.id.subTitleTV, "" + sb.toString());
        } else {
            // Without an author, only the type is shown; when both are empty the subtitle is
            // cleared.
            if (!TextUtils.isEmpty(item.getTypeName())) {
                helper.setText(R.id.subTitleTV, item.getTypeName());
            } else {
                helper.setText(R.id.subTitleTV, "");
            }
        }

        //价格
        if (item.getIsFree() == 1 || item.getCurrentPrice() == 0) {
            //免费
            showFreeLabel(helper);
        } else {
            // Equal current and original prices show just the current price, with a ¥ prefix.
            if (item.getCurrentPrice() == item.getOriginalPrice()) {//显示现价
                showOnlyCurrentPriceLabel(helper);
                helper.setText(R.id.nowPriceTV, "¥" + item.getCurrentPrice());

            } else {
                if (item.getCurrentPrice() == 0) {
                    showFreeLabel(helper);
                } else {
                    showAllPriceLabel(helper);
                    helper.setText(R.id.nowPriceTV, "¥" + item.getCurrentPrice());
                    helper.setText(R.id.originalPriceTV, "¥" + item.getOriginalPrice());
                    TextView originalPriceTV = helper.getView(R.id.originalPriceTV);
                    // The strike-through bit is added on top of the paint's existing flags rather
                    // than replacing them.
                    originalPriceTV.getPaint().setFlags(originalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }

        //学习人数
        if (item.getWatchTimes() < 10000) {
            helper.setText(R.id.watchTimesTV, item.getWatchTimes() + "人次");
        } else {
            // At 10000 or more, the count is divided by 100 twice to show units of ten thousand.
            // With an integer count, 25000 / 100 gives 250, and / 100f gives 2.5, so the text
            // reads "2.5万人次".
            helper.setText(R.id.watchTimesTV, (item.getWatchTimes() / 100 / 100f) + "万人次");
        }

        //评分
        if (!TextUtils.isEmpty(item.getStarNums())) {
            // Scores above 5 are shown as "5.0", and others keep their original text. A score that
            // cannot be parsed as a float throws NumberFormatException.
            if (Float.parseFloat(item.getStarNums()) > 5) {
                helper.setText(R.id.scoreIV, "5.0");
            } else {
                helper.setText(R.id.scoreIV, "" + item.getStarNums());
            }
        } else {
            helper.setText(R.id.scoreIV, "0.0");
        }

        // Subscribes a click stream on the row at every bind. Repeat taps within one second of the
        // first are ignored.
        RxView.clicks(helper.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    RouterUtil.Companion.toCourseDetailActivity(item.getId());
                });
    }


    /**
     * 仅显示“免费”标签
     */
    private void showFreeLabel(BaseViewHolder helper) {
        // setGone(id, true) shows a view and false hides it. Only the free text is left visible
        // here.
        helper.setGone(R.id.freeTextTV, true);
        helper.setGone(R.id.nowPriceTV, false);
        helper.setGone(R.id.originalPriceTV, false);
    }

    /**
     * 仅显示现价
     */
    private void showOnlyCurrentPriceLabel(BaseViewHolder helper) {
        // Shows the current price alone.
        helper.setGone(R.id.freeTextTV, false);
        helper.setGone(R.id.nowPriceTV, true);
        helper.setGone(R.id.originalPriceTV, false);
    }

    /**
     * 显示现价和原价
     */
    private void showAllPriceLabel(BaseViewHolder helper) {
        // Shows the current and original prices together and hides the free text.
        helper.setGone(R.id.freeTextTV, false);
        helper.setGone(R.id.nowPriceTV, true);
        helper.setGone(R.id.originalPriceTV, true);
    }
}

/*
 * Binds college course entries into selectable rows of a dialog list. Each entry wraps a course
 * record and holds its own selected flag. convert draws the cover, title, bought overlay, price
 * area, watch count, score and selection icon from the entry and its record. A click on the row or
 * the icon flips the flag only when the course is not already bought. The click then asks the
 * adapter to rebind that row, which redraws the icon from the new flag. The three private label
 * helpers only toggle the price views' visibility before convert fills in the price text.
 */
package cn.sl.module_course.business.collegeDetail.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sl.lib_base.utils.GlideRoundTransform;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.module_course.R;
import cn.sl.module_course.business.collegeDetail.adapter.itemEntity.CollegeCourseEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CollegeSelectCourseDialogAdapter extends BaseQuickAdapter<CollegeCourseEntity, BaseViewHolder> {

    private Context mContext;

    /**
     * Rows inflate the select-course item layout. The context serves the margin dimension, the
     * Glide loads and the icon drawables.
     */
    public CollegeSelectCourseDialogAdapter(Context context, @Nullable List<CollegeCourseEntity> datas) {
        super(R.layout.layout_item_college_select_course, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollegeCourseEntity collegeCourseEntity) {
        // The first row gets a dp_15 top margin. Other rows are reset to 0 because a recycled
        // holder keeps the layout params from its last position.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (helper.getLayoutPosition()==0){
            lp.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_15);
        } else {
            lp.topMargin = 0;
        }
        helper.itemView.setLayoutParams(lp);

        // getCourseDetailBean must return a non-null record, since its getters are called with no
        // check.
        CommonCourseDetailBean item = collegeCourseEntity.getCourseDetailBean();
        //封面
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            // An empty URL triggers no load, so the cover view keeps whatever image it last
            // showed.
            ImageView picIV = helper.getView(R.id.picIV);
            Glide.with(mContext).load(item.getImageUrl())
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(picIV);
        }
        //标题
        helper.setText(R.id.titleTV, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        //已购买时显示"已购"的蒙层
        helper.setGone(R.id.alreadyBuyCoverLayout, item.isUserAlreadyBuy());

        //价格
        if (item.getIsFree() == 1 || item.getCurrentPrice() == 0) {
            //免费
            showFreeLabel(helper);
        } else {
            // When both prices are equal, only the current price is shown, with a ¥ prefix.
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
                    // The strike-through is OR-ed into the existing paint flags of the
                    // original-price view.
                    originalPriceTV.getPaint().setFlags(originalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }

        //学习人数
        if (item.getWatchTimes() < 10000) {
            helper.setText(R.id.watchTimesTV, item.getWatchTimes() + "人次");
        } else {
            // From 10000 up, the count is shown in ten-thousands. With an integer count, 15000 /
            // 100 gives 150, and / 100f gives 1.5, so the text reads "1.5万人次".
            helper.setText(R.id.watchTimesTV, (item.getWatchTimes() / 100 / 100f) + "万人次");
        }

        //评分
        if (!TextUtils.isEmpty(item.getStarNums())) {
            // A parsed score above 5 is shown as "5.0", and lower scores show their own text. Text
            // that is not a number throws NumberFormatException.
            if (Float.parseFloat(item.getStarNums()) > 5) {
                helper.setText(R.id.scoreIV, "5.0");
            } else {
                helper.setText(R.id.scoreIV, item.getStarNums());
            }
        } else {
            helper.setText(R.id.scoreIV, "0.0");
        }

        //被选择
        ImageView selectedIV = helper.getView(R.id.selectedIV);
        // The icon reflects the entry's flag, so it stays correct on every rebind, including the
        // one triggered by a click.
        if (collegeCourseEntity.isSelected()) {//选择
            selectedIV.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_college_course_selected));
        } else {
            selectedIV.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_college_course_unselect));
        }
        // One listener serves both the icon and the whole row. The helper's position is read when
        // the click happens, not at bind time.
        View.OnClickListener listener = view -> {
            // Already-bought courses ignore clicks, so their selected flag never changes here.
            if (!item.isUserAlreadyBuy()) {//没有购买过，才可以选择
                collegeCourseEntity.setSelected(!collegeCourseEntity.isSelected());
                // Rebinding only this row redraws its icon from the flipped flag.
                notifyItemChanged(helper.getLayoutPosition());
            }

        };
        selectedIV.setOnClickListener(listener);
        helper.itemView.setOnClickListener(listener);
    }

    /**
     * 仅显示“免费”标签
     */
    private void showFreeLabel(BaseViewHolder helper) {
        // setGone(id, true) makes a view visible and false makes it gone. Only the free text
        // remains.
        helper.setGone(R.id.freeTextTV, true);
        helper.setGone(R.id.nowPriceTV, false);
        helper.setGone(R.id.originalPriceTV, false);
    }

    /**
     * 仅显示现价
     */
    private void showOnlyCurrentPriceLabel(BaseViewHolder helper) {
        // Leaves only the current price showing.
        helper.setGone(R.id.freeTextTV, false);
        helper.setGone(R.id.nowPriceTV, true);
        helper.setGone(R.id.originalPriceTV, false);
    }

    /**
     * 显示现价和原价
     */
    private void showAllPriceLabel(BaseViewHolder helper) {
        // Shows both prices and hides the free text.
        helper.setGone(R.id.freeTextTV, false);
        helper.setGone(R.id.nowPriceTV, true);
        helper.setGone(R.id.originalPriceTV, true);
    }
}

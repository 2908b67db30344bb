/*
 * Binds one course bean into each catalog row. A row gets a title, a rounded cover image, a price
 * block, a watch count, a score and a throttled tap that opens the course detail screen. The price
 * block shows a free label, a single price or a discounted pair. All of this happens in convert,
 * once for each bound row.
 */
package cn.sl.module_main_page.adapter.catalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sl.lib_base.utils.GlideRoundTransform;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.module_main_page.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CatalogDetailAdapter extends BaseQuickAdapter<CommonCourseDetailBean, BaseViewHolder> {

    /**
     * Context given to Glide and to the rounded-corner transform on every image load.
     */
    private Context mContext;

    public CatalogDetailAdapter(Context context, @Nullable List<CommonCourseDetailBean> data) {
        super(R.layout.layout_item_catalog_course_detail, data);
        mContext = context;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, CommonCourseDetailBean item) {

        if (item == null) {
            return;
        }

        //标题
        helper.setText(R.id.titleTV, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());


        //图片
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            ImageView imageView = helper.getView(R.id.photoIV);
            // Both branches use the same radius-8 rounded transform, so the placeholder is shaped
            // like a loaded cover. A failed load also falls back to the placeholder.
            Glide.with(mContext).load(item.getImageUrl())
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(imageView);
        } else {
            ImageView imageView = helper.getView(R.id.photoIV);
            Glide.with(mContext).load(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(imageView);
        }

        //价格(免费, 特价, 普通)
        LogUtils.e("CatalogDetailAdapter", "title:" + item.getTitle() + " 现价:"+item.getCurrentPrice() + " 原价:" + item.getOriginalPrice());
        // setGone(id, false) hides a view, so all three price views start hidden. Each branch then
        // shows only what it needs, so a recycled row drops the labels of its previous item.
        helper.setGone(R.id.freeTextTV, false)
                .setGone(R.id.nowPriceTV, false)
                .setGone(R.id.originalPriceTV, false);
        // A course counts as free when it is flagged free or its current price is 0, whatever its
        // original price is.
        if (item.getIsFree() == 1 || item.getCurrentPrice() == 0) {
            helper.setGone(R.id.freeTextTV, true)
                    .setGone(R.id.nowPriceTV, false)
                    .setGone(R.id.originalPriceTV, false);
        } else if (item.getCurrentPrice() == item.getOriginalPrice()) {
            // When the current and original prices are equal, only the current price is shown.
            helper.setGone(R.id.freeTextTV, false)
                    .setGone(R.id.nowPriceTV, true)
                    .setGone(R.id.originalPriceTV, false);
            helper.setText(R.id.nowPriceTV, "¥" + item.getCurrentPrice());
        } else if (item.getCurrentPrice() == 0) {
            helper.setGone(R.id.freeTextTV, true)
                    .setGone(R.id.nowPriceTV, false)
                    .setGone(R.id.originalPriceTV, false);
        } else {
            // Any other case is a discount: both price labels show, and freeTextTV stays hidden
            // from the reset above.
            helper.setGone(R.id.nowPriceTV, true)
                    .setGone(R.id.originalPriceTV, true);
            helper.setText(R.id.nowPriceTV, "¥" + item.getCurrentPrice());
            helper.setText(R.id.originalPriceTV, "¥" + item.getOriginalPrice());
            //原价中划线
            TextView tv2 = helper.getView(R.id.originalPriceTV);
            // OR-ing in the flag adds the strike-through and keeps the paint's other flags.
            tv2.getPaint().setFlags(tv2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        //正在看人次
        if (item.getWatchTimes() < 10000) {
            helper.setText(R.id.watchTimesTV, item.getWatchTimes()+"人次");
        } else {
            // Counts of 10000 or more are cut to two decimals of ten-thousands by integer division
            // before the float divide. For example, 123456 / 100 = 1234, and 1234 / 100.0 = 12.34,
            // shown with the 万 suffix.
            int watchTimes = item.getWatchTimes()/100;
            helper.setText(R.id.watchTimesTV, (watchTimes/100.0F) + "万人次");
        }

        //评分
        helper.setText(R.id.scoreIV, TextUtils.isEmpty(item.getStarNums()) ? "" : item.getStarNums());

        // throttleFirst lets the first tap through and drops any others within one second, so a
        // quick double tap opens the detail screen only once.
        RxView.clicks(helper.itemView)
             .throttleFirst(1L, TimeUnit.SECONDS)
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(o -> RouterUtil.Companion.toCourseDetailActivity(item.getId()));
    }
}

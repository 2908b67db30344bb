/*
 * Binds event records to list rows with a banner image, title, summary and a state badge, and
 * makes each row open the event's link on tap. convert runs on every bind of a recycled row, so it
 * sets the visibility of the badge and the cover view for each known state. The tap handler reads
 * the item captured at bind time and uses the linkTo code to choose between a routed web preview,
 * the system's VIEW handler, or a routed gift screen.
 */
package cn.sl.module_course.business.eventCenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sl.lib_base.utils.GlideTopRoundTransform;
import cn.sl.lib_component.EventBean;
import cn.sl.module_course.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Event center adapter
 */
public class EventCenterAdapter extends BaseQuickAdapter<EventBean, BaseViewHolder> {
    private Context mContext;
    public EventCenterAdapter(Context context, @Nullable List<EventBean> data) {
        super(R.layout.layout_item_event_center, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EventBean item) {

        if (item == null) {
            return;
        }

        // An empty image URL loads the placeholder drawable itself, so the same transform and 500
        // ms cross-fade apply to every row.
        ImageView imageView = helper.getView(R.id.eventImageIV);
        if (!TextUtils.isEmpty(item.getImageURL())) {

            Glide.with(mContext).load(item.getImageURL())
                    .placeholder(R.drawable.img_event_center_place_holder)
                    .error(R.drawable.img_event_center_place_holder)
                    .transform(new GlideTopRoundTransform(mContext, 5))
                    .crossFade(500)
                    .into(imageView);
        } else {
            Glide.with(mContext).load(R.drawable.img_event_center_place_holder)
                    .transform(new GlideTopRoundTransform(mContext, 5))
                    .crossFade(500)
                    .into(imageView);
        }

        helper.setText(R.id.eventTitleTV, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        helper.setText(R.id.eventContentTV, TextUtils.isEmpty(item.getSummary()) ? "" : item.getSummary());


        // State 0 hides both the badge and the cover, 1 and 2 show the badge with their own text
        // and background, and 3 also shows the cover over the image; any other value leaves both
        // views as a previous bind set them.
        if (item.getEventState() == 0) {//活动状态：0.默认（不显示）；1.即将开始；2.火爆进行中；3.已结束
            helper.setGone(R.id.eventStateTV, false)
                    .setGone(R.id.eventImageCoverView, false);
        } else if (item.getEventState() == 1) {
            helper.setGone(R.id.eventStateTV, true).setText(R.id.eventStateTV, "即将开始")
                    .setBackgroundRes(R.id.eventStateTV, R.drawable.selector_event_center_state_about_begin_bg)
                    .setGone(R.id.eventImageCoverView, false);

        } else if (item.getEventState() == 2) {
            helper.setGone(R.id.eventStateTV, true).setText(R.id.eventStateTV, "火爆进行")
                    .setBackgroundRes(R.id.eventStateTV, R.drawable.selector_event_center_state_doing_bg)
                    .setGone(R.id.eventImageCoverView, false);
        } else if (item.getEventState() == 3) {
            helper.setGone(R.id.eventStateTV, true).setText(R.id.eventStateTV, "已结束")
                    .setBackgroundRes(R.id.eventStateTV, R.drawable.selector_event_center_state_finish_bg)
                    .setGone(R.id.eventImageCoverView, true);
        }

        helper.itemView.setOnClickListener(v -> {//跳转
            // Rows without a link ignore taps whatever linkTo holds.
            if (TextUtils.isEmpty(item.getLinkURL())) {
                return;
            }
            // linkTo 1 opens the routed web preview with the URL and a fixed title; values other
            // than 1, 2 and 7 do nothing.
            if (item.getLinkTo() == 1) {
                //Go to h5 pages detail
                ARouter.getInstance().build("/moduleCommon/h5Preview/Activity")
                        .withString("url", item.getLinkURL())
                        .withString("title", "活动详情")
                        .navigation();
            } else if (item.getLinkTo() == 2) {
                if (!TextUtils.isEmpty(item.getLinkURL())) {
                    Intent intent = new Intent();
                    // Hands the URL to whichever installed app handles the VIEW action for it.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(item.getLinkURL());
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                }
            } else if(item.getLinkTo() == 7){
                if (!TextUtils.isEmpty(item.getLinkURL())) {
                    // For this code linkURL carries a numeric id; text that is not an integer
                    // makes Integer.parseInt throw NumberFormatException inside the click handler.
                    ARouter.getInstance().build("/moduleDiscount/NewbieUserGift/Activity").withInt("id",Integer.parseInt(item.getLinkURL())).navigation();
                }
            }
        });
    }

}

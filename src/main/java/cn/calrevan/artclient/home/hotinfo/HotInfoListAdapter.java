/*
 * Binds hot-information beans into rows built from item_hot_info, showing each item's small photo,
 * title, comment count, relative time and praise count. The list can grow by appending a page or
 * be swapped for a new one, and every row is redrawn after either. Tapping a row opens
 * DetailActivity for that item's id.
 */
package cn.calrevan.artclient.home.hotinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.utils.CommonUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HotInfoListAdapter extends RecyclerView.Adapter<HotInfoListAdapter.HotInfoListViewHolder> {

    private Activity context;
    /**
     * Holds the list passed in, not a copy, so appends through notifyDataSetChanged(List) also
     * grow the caller's list.
     */
    private List<HotInfosBean.MsgBean> mdatas;

    public HotInfoListAdapter(Activity context, List<HotInfosBean.MsgBean> msgBean) {
        this.context = context;
        mdatas = msgBean;
    }


    @Override
    public HotInfoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_info, parent, false);
        return new HotInfoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotInfoListViewHolder holder, int position) {
        final HotInfosBean.MsgBean msgBean = mdatas.get(position);
        // Rows are recycled, so visibility is reset on every bind: the large photo is always
        // hidden and the small one shown, whatever an earlier item left.
        holder.img_big_photo.setVisibility(View.GONE);
        holder.img_photo.setVisibility(View.VISIBLE);
        // load photo
        if (!StringUtils.isBlank(msgBean.getPhoto3())) {
            Glide.with(context)
                    .load(msgBean.getPhoto3())
                    .into(holder.img_photo);
        } else {
            // With no photo URL, clearing stops any pending load and drops the image that a
            // recycled view still shows from an earlier row.
            Glide.clear(holder.img_photo);
        }
        // 设置描述
        holder.tv_news_title.setText(msgBean.getTitle());
        // 评论数量
        holder.tv_comment.setText(String.valueOf(msgBean.getComment()));
        // 刷新时间
        String dtime = CommonUtils.getDtime(msgBean.getAddtime());
        // getDtime can yield a blank string for the add time; the time view is then removed rather
        // than left showing empty text.
        if (StringUtils.isNotBlank(dtime)) {
            holder.tv_news_time.setVisibility(View.VISIBLE);
            holder.tv_news_time.setText(dtime);
        } else {
            holder.tv_news_time.setVisibility(View.GONE);
        }
        //点赞数量
        holder.tv_praise.setText(String.valueOf(msgBean.getPraise()));
        // A new listener is set on each bind, so a click always captures the bean now bound to
        // this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets its title and the information type as top-level extras,
                // while the item id and a userId of -1 travel in a nested bundle under "bundle1";
                // it is started for a result with request code 100.
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "热点详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_INFORMATION);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getId());
                bundle.putInt("userId", -1);
                intent.putExtra("bundle1", bundle);
                context.startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }

    /**
     * Overloads the framework method with a list argument: the new page is appended to the end of
     * the current list and every row is redrawn, e.g. 10 rows plus a page of 10 gives 20.
     */
    public void notifyDataSetChanged(List<HotInfosBean.MsgBean> msgBean) {
        mdatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference outright and drops all earlier pages, as a refresh does.
     */
    public void notifyDataRefresh(List<HotInfosBean.MsgBean> msgBean) {
        mdatas = msgBean;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only touches cached
     * references.
     */
    class HotInfoListViewHolder extends RecyclerView.ViewHolder {

        ImageView img_photo;
        TextView tv_news_title;
        TextView tv_praise;
        TextView tv_comment;
        TextView tv_news_time;
        View ll_threepic;
        ImageView img_big_photo;
        View itemView;

        public HotInfoListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
            tv_news_title = (TextView) itemView.findViewById(R.id.tv_news_title);
            tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_news_time = (TextView) itemView.findViewById(R.id.tv_news_time);
            ll_threepic = itemView.findViewById(R.id.ll_threepic);
            img_big_photo = (ImageView) itemView.findViewById(R.id.img_big_photo);
        }

    }

}

/*
 * Binds each news item to a row showing its picture, title, comment and like counts and a
 * formatted time, and opens a detail screen when the row is tapped. The item list is held by
 * reference. The two public update methods either append to that list or replace it, and each then
 * redraws every row.
 */
package cn.calrevan.artclient.me.myorder;

import android.content.Context;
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

/**
 * 热门资讯适配器
 */
public class HotInfoAdapter extends RecyclerView.Adapter<HotInfoAdapter.HotInfoViewHolder> {

    /**
     * This is the same list object the caller passed in, so appending to it also changes the
     * caller's list.
     */
    private List<HotInfoBean.MsgBean> mDatas;
    private Context context;

    public HotInfoAdapter(Context context, List<HotInfoBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;
    }

    @Override
    public HotInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params, while the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.itme_myorder_hotinfo, parent, false);
        return new HotInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotInfoViewHolder holder, int position) {
        final HotInfoBean.MsgBean msgBean = mDatas.get(position);

        // Rows are recycled, so each bind resets the visibility and content that an earlier item
        // may have changed.
        holder.img_photo.setVisibility(View.VISIBLE);
        // 点赞和评论的数量
        holder.tv_comment.setText(String.valueOf(msgBean.getComment()));
        holder.tv_praise.setText(String.valueOf(msgBean.getPraise()));
        // 资讯图片
        if (!StringUtils.isBlank(msgBean.getPhoto3())){
            Glide.with(context).load(msgBean.getPhoto3()).into(holder.img_photo);
        } else {
            // Loading null clears whatever image a recycled holder was showing, instead of leaving
            // the previous item's picture in place.
            Glide.with(context).load((String) null).into(holder.img_photo);
        }
        // 标题
        holder.tv_news_title.setText(msgBean.getTitle());
        // 发布时间
        String dtime = CommonUtils.getDtime(msgBean.getAddtime());
        // The time view collapses whenever the formatted string is blank.
        if (StringUtils.isNotBlank(dtime)){
            holder.tv_news_time.setVisibility(View.VISIBLE);
            holder.tv_news_time.setText(dtime);
        }else {
            holder.tv_news_time.setVisibility(View.GONE);
        }

        // Every bind sets a new listener that replaces the one from the holder's previous item, so
        // a tap opens the item that was bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "热点详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_INFORMATION);
                Bundle bundle1 = new Bundle();
                // ID and userId travel in a nested bundle stored under the bundle1 key, while
                // title and TYPE are top-level extras.
                bundle1.putInt("ID", msgBean.getId());
                bundle1.putInt("userId", -1);
                intent.putExtra("bundle1", bundle1);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 当前位置的名次序号
     *
     * @param position 列表中的位置
     * @return String 可添加 0 打头的序号
     */
    private String getNumber(int position) {
        String number = String.valueOf(position + 1);
        if (number.length() < 2) {
            number = "0" + number;
        }
        return number;
    }

    @Override
    public int getItemCount() {
        // This throws if the adapter holds a null list; in HotInfoActivity it is built only inside
        // the non-empty branch.
        return mDatas.size();
    }

    /**
     * 追加数据
     *
     * @param msgBean 要追加的数据
     */
    public void notifyDataSetChanged(List<HotInfoBean.MsgBean> msgBean) {
        // Appends the new items, then redraws all rows by calling the framework's no-argument
        // method that this one overloads.
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * 替换数据
     *
     * @param msgBean 新的数据
     */
    public void notifyDataRefresh(List<HotInfoBean.MsgBean> msgBean) {
        // Replaces the reference, so any later append goes to the new list rather than the old
        // one.
        mDatas = msgBean;
        notifyDataSetChanged();
    }

    class HotInfoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps its own reference to the row root, which is the same view passed to the base
         * class.
         */
        View itemView;
        private TextView tv_comment;
        private TextView tv_praise;
        private ImageView img_photo;
        private TextView tv_news_title;
        private TextView tv_news_time;

        public HotInfoViewHolder(View itemView) {
            super(itemView);
            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
            tv_news_time = (TextView) itemView.findViewById(R.id.tv_news_time);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
            tv_news_title = (TextView) itemView.findViewById(R.id.tv_news_title);
            this.itemView = itemView;
        }
    }

}

/*
 * Binds a user's published articles into RecyclerView rows. Each row shows its title, content,
 * view count and avatar, or a review-status label in place of the avatar. Tapping a row opens the
 * article detail for a result, and tapping the avatar opens the author's page. The owning fragment
 * uses notifyDataSetChanged(List) to append pages and notifyDataRefresh to replace the list.
 */
package cn.calrevan.artclient.more.history;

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
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class HistoryPublishArticleListAdapter extends RecyclerView.Adapter<HistoryPublishArticleListAdapter.VideoListViewHolder> {


    private Activity context;
    /**
     * Holds the list passed in rather than a copy, so appending also changes the caller's list.
     */
    private List<HistoryPublishArticleListBean.MsgBean> mDatas;

    public HistoryPublishArticleListAdapter(Activity context, List<HistoryPublishArticleListBean.MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_follow_article, parent, false);
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryPublishArticleListAdapter.VideoListViewHolder holder, int position) {
        // The audit value picks the label. 1 hides the label and shows the avatar. 2 shows the
        // two-line rejection text. Any other value, for example 0, shows the in-review text, and
        // in both of those cases the avatar is hidden.
        final HistoryPublishArticleListBean.MsgBean msgBean = mDatas.get(position);
        if (msgBean.getAudit() == 1) {
            holder.tv_shenhe.setVisibility(View.GONE);
            holder.iv_user_icon.setVisibility(View.VISIBLE);
        } else if (msgBean.getAudit() == 2) {
            holder.tv_shenhe.setVisibility(View.VISIBLE);
            holder.tv_shenhe.setText("审核\n未通过");
            holder.iv_user_icon.setVisibility(View.GONE);
        } else {
            holder.tv_shenhe.setVisibility(View.VISIBLE);
            holder.tv_shenhe.setText("审核中");
            holder.iv_user_icon.setVisibility(View.GONE);
        }
        holder.tv_content.setText(msgBean.getContent());
        holder.tv_title.setText(msgBean.getTitle());
        // Joining with an empty string turns the count into text before it reaches setText.
        holder.tv_viewed.setText("" + msgBean.getView());

        // The image loads even when the avatar is hidden. Because each bind loads into the holder
        // again, a recycled row gets this row's image instead of the previous one's.
        Glide.with(context)
                .load(msgBean.getFace())
                .placeholder(R.mipmap.default_pic)
                .into(holder.iv_user_icon);

        // The click listeners are rebuilt on every bind, so a recycled holder always opens the
        // item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "文章详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getArticleid());
                bundle.putInt("userId", msgBean.getUserid());
                intent.putExtra("bundle1", bundle);
                // Request code 333 is the one HistoryPublishArticleListFragment checks. The call
                // is made on the activity, so HistoryPublishActivity receives the result and
                // passes it on.
                context.startActivityForResult(intent, 333);
            }
        });

        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("userid", msgBean.getUserid());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 追加数据并刷新
     */
    public void notifyDataSetChanged(List<HistoryPublishArticleListBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * 替换数据并刷新
     */
    public void notifyDataRefresh(List<HistoryPublishArticleListBean.MsgBean> msgBean) {
        mDatas = msgBean;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once, so a bind only sets values.
     */
    class VideoListViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        ImageView iv_user_icon;
        TextView tv_content;
        TextView tv_viewed;
        TextView tv_shenhe;
        View itemView;

        public VideoListViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            tv_shenhe = (TextView) itemView.findViewById(R.id.tv_shenhe);
            this.itemView = itemView;
        }
    }
}

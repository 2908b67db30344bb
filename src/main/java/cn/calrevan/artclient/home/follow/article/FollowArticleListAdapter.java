/*
 * Binds followed-article rows into a RecyclerView, and each row shows the title, content, view
 * count and the author's face image. Tapping a row opens the article detail through the host
 * activity with request code 222, and tapping the face opens the author's artist page. The owning
 * fragment changes data through two methods: one appends a page to the held list, and the other
 * replaces the list on refresh.
 */
package cn.calrevan.artclient.home.follow.article;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FollowArticleListAdapter extends RecyclerView.Adapter<FollowArticleListAdapter.VideoListViewHolder> {
    /**
     * An Activity is needed because row clicks call startActivityForResult on it.
     */
    private Activity context;
    /**
     * The list passed in is held, not copied, so appending pages also changes the caller's list.
     */
    private List<FollowArticleListBean.MsgBean> mDatas;

    public FollowArticleListAdapter(Activity context, List<FollowArticleListBean.MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_follow_article, parent, false);
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoListViewHolder holder, int position) {
        final FollowArticleListBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_content.setText(msgBean.getContent());
        holder.tv_title.setText(msgBean.getTitle());
        // Concatenating with an empty string turns the view count into a String for setText.
        holder.tv_viewed.setText(msgBean.getView() + "");
        // A null or blank face URL clears the image view.
        if (StringUtils.isNotBlank(msgBean.getFace())) {
            holder.iv_user_icon.setImageURI(Uri.parse(msgBean.getFace()));
        } else {
            holder.iv_user_icon.setImageURI(null);
        }
        // Listeners are set on every bind and capture this row's msgBean, so a recycled view opens
        // the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "文章详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getId());
                bundle.putInt("userId", msgBean.getUserid());
                intent.putExtra("bundle1", bundle);
                // The result goes to the activity. FollowArticleFragment refreshes its list when a
                // 222 result is passed down to it.
                context.startActivityForResult(intent , 222);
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


    class VideoListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        ImageView iv_user_icon;
        TextView tv_title;
        TextView tv_viewed;
        View itemView;

        public VideoListViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            this.itemView = itemView;
        }
    }

    public void notifyDataSetChanged(List<FollowArticleListBean.MsgBean> msgBean) {
        // Appends in place to the held list and redraws every row.
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    public void notifyDataRefresh(List<FollowArticleListBean.MsgBean> msgBean) {
        // Replaces the held list, so later appends go into the refreshed list.
        mDatas = msgBean;
        notifyDataSetChanged();
    }

}

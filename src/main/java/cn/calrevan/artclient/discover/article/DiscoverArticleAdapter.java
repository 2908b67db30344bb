/*
 * Feeds article rows to a RecyclerView from a list of DiscoverArticleBean.MsgBean that the adapter
 * keeps by reference. Each bound row shows content, title, view count and author avatar. Tapping
 * the row opens DetailActivity in article mode, and tapping the avatar opens ArtistDetailActivity
 * for the author. The fragment grows the list with notifyDataSetChanged(List) for load-more and
 * swaps it with notifyDataRefresh for pull-to-refresh.
 */
package cn.calrevan.artclient.discover.article;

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

/**
 * 文章列表适配器
 */
public class DiscoverArticleAdapter extends RecyclerView.Adapter<DiscoverArticleAdapter.DiscoverArticleViewHolder>{
    /**
     * Kept as an Activity rather than a Context because the row click calls
     * startActivityForResult.
     */
    private Activity context;
    /**
     * The caller's list itself, not a copy, so appends made here also change the list the caller
     * passed in.
     */
    private List<DiscoverArticleBean.MsgBean> mDatas;
    public DiscoverArticleAdapter(Activity context, List<DiscoverArticleBean.MsgBean> msgBean) {
        this.context =context;
        mDatas=msgBean;
    }

    @Override
    public DiscoverArticleAdapter.DiscoverArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_ranking_article, parent, false);
        return new DiscoverArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscoverArticleViewHolder holder, int position) {
        // Declared final so the click listeners below capture this row's bean; recycled holders
        // get new listeners on every bind.
        final DiscoverArticleBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_content.setText(msgBean.getContent());
        holder.tv_title.setText(msgBean.getTitle());
        // Appending "" turns the view count into a String before it is shown.
        holder.tv_viewed.setText(msgBean.getView()+"");
        // The icon is set from the face URI when present, otherwise cleared.
        if (msgBean.getFace()!=null) {
            holder.iv_user_icon.setImageURI(Uri.parse(msgBean.getFace()));
        } else {
            // Clearing matters because a recycled holder may still show the previous row's avatar.
            holder.iv_user_icon.setImageURI(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Article id and author id travel inside a nested Bundle under "bundle1", while
                // title and TYPE are plain extras; 443 is the request code the result returns
                // with.
                Intent it = new Intent(context, DetailActivity.class);
                it.putExtra("title", "文章详情");
                it.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                Bundle bd = new Bundle();
                bd.putInt("ID", msgBean.getId());
                bd.putInt("userId",msgBean.getUserid());
                it.putExtra("bundle1", bd);
                context.startActivityForResult(it, 443);
            }
        });
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar has its own click listener, so a tap on it opens the author's page
                // instead of the article.
                Intent it = new Intent(context, ArtistDetailActivity.class);
                it.putExtra("userid", msgBean.getUserid());
                context.startActivity(it);
            }
        });
    }
    /**
     *
     * 获得当前要显示的数据数目
     * @return 当前要显示的数据数目
     */
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks each row view up once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class DiscoverArticleViewHolder extends RecyclerView.ViewHolder{
        TextView tv_content;
        ImageView iv_user_icon;
        TextView tv_title;
        TextView tv_viewed;
        View itemView;

        public DiscoverArticleViewHolder(View itemView) {
            super(itemView);
            this.tv_content = (TextView)itemView.findViewById(R.id.tv_content);
            this.iv_user_icon=(ImageView)itemView.findViewById(R.id.iv_user_icon);
            this.tv_title =(TextView)itemView.findViewById(R.id.tv_title);
            this.tv_viewed =(TextView)itemView.findViewById(R.id.tv_viewed);
            this.itemView=itemView;
        }

    }

    /**
     * 追加加载更多的数据
     * @param msgBean
     */
    public void notifyDataSetChanged(List<DiscoverArticleBean.MsgBean> msgBean) {
        // Appends a new page to the existing rows and redraws, so load-more extends the list
        // rather than replacing it.
        mDatas.addAll(msgBean);
        this.notifyDataSetChanged();
    }
    /**
     * 用刷新后的数据替换当前数据
     */
    public void notifyDataRefresh(List<DiscoverArticleBean.MsgBean> msgBean){
        // Replaces the reference instead of copying, so later load-more appends go into this new
        // list.
        this.mDatas = msgBean;
        this.notifyDataSetChanged();
    }

}

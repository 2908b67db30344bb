/*
 * Binds a list of article entries to RecyclerView rows showing title, content and add time, and
 * opens the article detail screen when a row is tapped. The list passed to the constructor is held
 * by reference and is either appended to or replaced by the two refresh methods, each of which
 * redraws every row. The userId given at construction is sent with each tap, along with the tapped
 * article's id.
 */
package cn.calrevan.artclient.detail.adapter;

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
import cn.calrevan.artclient.detail.bean.ArtistArticleBean;

import java.util.List;

public class ArtistArticleAdapter extends RecyclerView.Adapter<ArtistArticleAdapter.ArtistArticleViewHolder> {
    private Context context;
    private List<ArtistArticleBean.MsgBean> mDatas;
    /**
     * Forwarded unchanged inside the nested bundle of every row's tap.
     */
    private int userId;


    public ArtistArticleAdapter(Context context, List<ArtistArticleBean.MsgBean> msgBean,int userId) {
        this.context = context;
        mDatas = msgBean;
        this.userId = userId;
    }

    @Override
    public ArtistArticleAdapter.ArtistArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collected_article, parent, false);
        return new ArtistArticleAdapter.ArtistArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistArticleViewHolder holder, int position) {
        // Final so the click listener below can capture this row's entry; each bind replaces the
        // listener, so a recycled view opens the article it now shows, not its previous one.
        final ArtistArticleBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_title.setText(msgBean.getTitle());
        holder.tv_content.setText(msgBean.getContent());
        holder.tv_addtime.setText(msgBean.getAddtime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DetailActivity gets the screen title and the type as top-level extras, while the
                // article id and user id travel in a nested bundle under the key "bundle1".
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "文章详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getArticleid());
                bundle.putInt("userId", userId);
                intent.putExtra("bundle1" , bundle);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Appends a further page to the held list, which must therefore accept addAll, then redraws
     * all rows rather than only the added ones.
     */
    public void notifyDataSetChanged(List<ArtistArticleBean.MsgBean> msgBean) {

        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the held list by reference instead of copying it, so later appends through
     * notifyDataSetChanged(List) go into this new list.
     */
    public void notifyDataRefresh(List<ArtistArticleBean.MsgBean> msgBean) {

        mDatas = msgBean;
        notifyDataSetChanged();
    }

    class ArtistArticleViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_photo;
        private TextView tv_addtime;
        private TextView tv_content;
        private TextView tv_title;

        /**
         * Holds the same view that the inherited itemView field already refers to.
         */
        View itemView;

        public ArtistArticleViewHolder(View itemView) {
            super(itemView);
            tv_addtime = (TextView) itemView.findViewById(R.id.tv_addtime);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            this.itemView = itemView;
        }


    }

}

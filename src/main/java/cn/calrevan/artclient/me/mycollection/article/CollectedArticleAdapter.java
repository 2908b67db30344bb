/*
 * Shows the user's collected articles as RecyclerView rows and opens detail screens from them.
 * Each row shows the bean's title, content, view count and face image. A tap on the icon opens
 * ArtistDetailActivity for the bean's to_userid. A tap on the row starts DetailActivity for a
 * result with the article's cid. The owning fragment adds pages with notifyDataSetChanged(List),
 * which appends, and replaces all rows with notifyDataRefresh(List).
 */
package cn.calrevan.artclient.me.mycollection.article;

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
import cn.calrevan.artclient.me.mycollection.MyCollectionFragment;

import com.bumptech.glide.Glide;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CollectedArticleAdapter extends RecyclerView.Adapter<CollectedArticleAdapter.CollectedArtworkViewHolder> {
    /**
     * Held as an Activity rather than a Context because the row click needs
     * startActivityForResult, so the result goes back to this activity under
     * MyCollectionFragment.REQUEST_ITEM.
     */
    private Activity context;

    /**
     * The constructor keeps the caller's list object itself, so later appends are written into
     * that same list.
     */
    private List<ColletedArticleBean.MsgBean> mDatas;

    public CollectedArticleAdapter(Activity context, List<ColletedArticleBean.MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public CollectedArticleAdapter.CollectedArtworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_me_collect_article, parent, false);
        return new CollectedArticleAdapter.CollectedArtworkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectedArticleAdapter.CollectedArtworkViewHolder holder, int position) {

        // Declared final so the two click listeners below capture the bean for this position.
        final ColletedArticleBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_title.setText(msgBean.getTitle());

        Glide.with(context).load(msgBean.getFace());

        holder.tv_content.setText(msgBean.getContent());
        // Appending "" turns the view count into a String, so setText shows it as text whatever
        // numeric type getView returns.
        holder.tv_viewed.setText(msgBean.getView() + "");

        String face = msgBean.getFace();
        // Only a non-blank face is parsed into a URI. A null or blank face clears the icon.
        if (StringUtils.isNotBlank(face)) {
            holder.iv_user_icon.setImageURI(Uri.parse(face));
        } else {
            holder.iv_user_icon.setImageURI((Uri) null);
        }

        // Listeners are set again on every bind, so a recycled holder always opens the bean now at
        // its position, not one it showed earlier.
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("userid", msgBean.getTo_userid());
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DetailActivity gets a title, the article TYPE, and a nested bundle under
                // "bundle1" holding the article ID and the collected user's ID.
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "文章详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getCid());
                bundle.putInt("userId", msgBean.getTo_userid());
                intent.putExtra("bundle1", bundle);
                context.startActivityForResult(intent, MyCollectionFragment.REQUEST_ITEM);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Appends rather than replaces, for load-more pages: 10 rows plus a page of 10 gives 20, then
     * the whole list is redrawn.
     */
    public void notifyDataSetChanged(List<ColletedArticleBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        this.notifyDataSetChanged();
    }


    /**
     * Swaps in the new list object, dropping every old row, for a refresh of page 1.
     */
    public void notifyDataRefresh(List<ColletedArticleBean.MsgBean> msgBean) {
        this.mDatas = msgBean;
        this.notifyDataSetChanged();
    }



    /**
     * Looks up the four child views once per inflated row, so binding only sets their values.
     */
    class CollectedArtworkViewHolder extends RecyclerView.ViewHolder {



        private TextView tv_content;
        private ImageView iv_user_icon;
        private TextView tv_title;
        private TextView tv_viewed;

        View itemView;

        public CollectedArtworkViewHolder(View itemView) {
            super(itemView);

            tv_content=(TextView)itemView.findViewById(R.id.tv_content) ;
            iv_user_icon=(ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_title=(TextView) itemView.findViewById(R.id.tv_title);
            tv_viewed=(TextView) itemView.findViewById(R.id.tv_viewed);


            this.itemView = itemView;
        }

    }
}

/*
 * Binds ranked artwork entries to list rows that show the artwork name, author name, view count,
 * artwork image and author avatar, and opens detail screens on taps. The adapter holds the list it
 * is given directly, without a copy. Its two public update methods either append a page to that
 * list or swap in a new one, and then redraw every row.
 */
package cn.calrevan.artclient.home.recommend.ranking.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RankingPhotoAdapter extends RecyclerView.Adapter<RankingPhotoAdapter.RankingPhotoViewHolder> {
    private Context context;
    /**
     * This is the caller's own list object. notifyDataSetChanged(List) adds into it, so the
     * caller's list grows as well.
     */
    private List<RankingPhotoBean.MsgBean> mDatas;
    public RankingPhotoAdapter(Context context, List<RankingPhotoBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;
    }

    @Override
    public RankingPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so the parent's layout
        // params apply while the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_ranking_photo, parent, false);
        return new RankingPhotoViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RankingPhotoViewHolder holder, int position) {
        RankingPhotoBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getName());
        holder.tv_username.setText(msgBean.getUsername());
        // The view count is turned into a String first, because setText with an int is read as a
        // string resource id.
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        Uri uri = Uri.parse(msgBean.getPhotourl());
        holder.img_picture.setImageURI(uri);
        holder.iv_user_icon.setImageURI(Uri.parse(msgBean.getFace()));
        // Listeners are set again on every bind and replace those left from the row's previous
        // position. A recycled row therefore always opens the entry it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row opens DetailActivity in artwork mode. The artwork id and author
                // id are converted to ints and packed into a Bundle under the extra key "bundle1".
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title","作品详情");
                intent.putExtra("TYPE",DetailActivity.INTENT_TYPE_ARTWORK);
                Bundle bundle=new Bundle();
                bundle.putInt("ID",Integer.valueOf(msgBean.getId()));
                bundle.putInt("userId", Integer.valueOf(msgBean.getUserid()));
                intent.putExtra("bundle1",bundle);
                context.startActivity(intent);
            }
        });
        // The avatar has its own click listener, so tapping it opens the artist screen with the
        // author id as the int extra "userid" instead of the artwork detail.
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("userid", Integer.valueOf(msgBean.getUserid()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Used for load-more: it appends a page and redraws. For example, 10 shown rows plus 10 new
     * entries gives getItemCount 20.
     */
    public void notifyDataSetChanged(List<RankingPhotoBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Swaps the held list reference instead of copying entries, so later appends go into this new
     * list.
     */
    public void notifyDataRefresh(List<RankingPhotoBean.MsgBean> msgBean) {
        mDatas = msgBean;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's subviews once per inflated view, so binding only sets values.
     */
    class RankingPhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView img_picture;
        SimpleDraweeView iv_user_icon;
        TextView tv_artwork_name;
        TextView tv_username;
        TextView tv_viewed;
        View itemView;
        public RankingPhotoViewHolder(View itemView) {
            super(itemView);
            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
            //作品名称
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);
            //作者
            tv_username = (TextView) itemView.findViewById(R.id.tv_content);
            //被浏览数量:
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            this.itemView = itemView;
        }
    }
}

/*
 * Binds a list of ranked video entries to RecyclerView rows. Each row shows a title, a view count,
 * a user name, a cover image and an avatar, with both images loaded by URL into Fresco drawee
 * views. Tapping a row opens VideoDetailActivity with the entry's id and user id, and tapping the
 * avatar opens ArtistDetailActivity with the user id. The caller's list is held by reference:
 * notifyDataSetChanged(List) appends into it, notifyDataRefresh swaps in a new one, and both
 * redraw every row.
 */
package cn.calrevan.artclient.home.recommend.ranking.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RankingVideoAdapter extends RecyclerView.Adapter<RankingVideoAdapter.RankingVideoViewHolder> {
    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount, so it must not
     * be null when the list is laid out.
     */
    private List<RankingVideoBean.MsgBean> mDatas;
    private Context context;


    public RankingVideoAdapter(Context context, List<RankingVideoBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;
    }

    @Override
    public RankingVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_ranking_video, parent, false);
        return new RankingVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingVideoViewHolder holder, int position) {
        final RankingVideoBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getTitle());
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        holder.tv_username.setText(msgBean.getUsername());
        String backgroundimg = msgBean.getBackgroundimg();
        // A null or blank URL skips the load and clears the image the view last displayed.
        if (StringUtils.isNotBlank(backgroundimg)) {
            Uri uri = Uri.parse(backgroundimg);
            holder.img_picture.setImageURI(uri);
        } else {
            holder.img_picture.setImageURI((Uri) null);
        }
        String face = msgBean.getFace();
        if (StringUtils.isNotBlank(face)) {
            holder.iv_user_icon.setImageURI(Uri.parse(face));
        } else {
            holder.iv_user_icon.setImageURI((Uri) null);
        }
        // Listeners are set again on every bind because holders are recycled. Each anonymous
        // listener captures this position's msgBean, so a reused row opens the entry it now shows
        // rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(msgBean.getId()));
                intent.putExtra("USERID", msgBean.getUserid());
                context.startActivity(intent);
            }
        });
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Adds the new page to the end of the current list in place, so new rows follow the earlier
     * ones, then redraws all rows rather than only the inserted range.
     */
    public void notifyDataSetChanged(List<RankingVideoBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * 刷新
     *
     * @param msgBean bean
     */
    public void notifyDataRefresh(List<RankingVideoBean.MsgBean> msgBean) {
        // Replaces the list reference instead of adding to it, so a refresh drops any pages that
        // were appended earlier.
        this.mDatas = msgBean;
        notifyDataSetChanged();
    }


    //item_home_ranking_video
    class RankingVideoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView img_picture;
        SimpleDraweeView iv_user_icon;
        TextView tv_artwork_name, tv_username, tv_viewed;
        /**
         * Holds the same view as the inherited itemView field, which this declaration hides.
         */
        View itemView;

        public RankingVideoViewHolder(View itemView) {
            super(itemView);
            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);
            // The user name goes into the view with id tv_content from the item layout.
            tv_username = (TextView) itemView.findViewById(R.id.tv_content);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            this.itemView = itemView;
        }
    }
}

/*
 * Shows a list of collected videos as rows with a title, poster, view count, uploader avatar and
 * uploader name. Tapping the avatar opens the artist detail screen for the target user id. Tapping
 * the row opens the video detail screen through the hosting activity for a result. The adapter
 * keeps the list it is given by reference: notifyDataSetChanged(List) appends to it,
 * notifyDataRefresh swaps it, and both redraw every row.
 */
package cn.calrevan.artclient.me.mycollection.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.calrevan.artclient.me.mycollection.MyCollectionFragment;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CollectedVideoAdapter extends RecyclerView.Adapter<CollectedVideoAdapter.CollectedArtworkViewHolder> {
    private Activity context;
    /**
     * Holds the caller's list itself rather than a copy, so items appended through
     * notifyDataSetChanged(List) also land in the list the caller passed in.
     */
    private List<CollectedVideoBean.MsgBean> mDatas;

    public CollectedVideoAdapter(Activity context, List<CollectedVideoBean.MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public CollectedArtworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context
        ).inflate(R.layout.item_collected_video, parent, false);
        return new CollectedArtworkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectedArtworkViewHolder holder, final int position) {
        // Rows index mDatas directly, and getItemCount reports the size of the same list, so every
        // bound position is in range.
        final CollectedVideoBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_title.setText(msgBean.getTitle());
        // A null username shows as empty text; appending "" hands setText text rather than an id.
        holder.tv_username.setText(msgBean.getUsername() == null ? "" : msgBean.getUsername()+"");
        // String.valueOf turns the count into text, so setText never takes a number as a resource
        // id.
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        String face = msgBean.getFace();
        // A null or blank face clears the image, so a recycled view does not keep an old one.
        holder.iv_user_icon.setImageURI(StringUtils.isNotBlank(face) ? Uri.parse(face) : null);
        // Both click listeners are set again on every bind and capture this position's msgBean, so
        // a recycled holder opens the item it currently shows.
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("userid",msgBean.getTo_userid());
                context.startActivity(intent);
            }
        });
        holder.img_picture.setImageURI(StringUtils.isNotBlank(msgBean.getImg()) ? Uri.parse(msgBean.getImg()) : null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, VideoDetailActivity.class);
                intent.putExtra("id",msgBean.getCid());
                intent.putExtra("USERID",msgBean.getTo_userid());
                // The item request code is passed with the cid and target user id, and the result goes
                // to the hosting activity.
                context.startActivityForResult(intent, MyCollectionFragment.REQUEST_ITEM);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Appends a further page to the end of the current list and redraws all rows; the fragment
     * calls this for load-more.
     */
    public void notifyDataSetChanged(List<CollectedVideoBean.MsgBean> msgBean) {
        mDatas .addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, so later appends go to the new list and the old one is left
     * alone.
     */
    public void notifyDataRefresh(List<CollectedVideoBean.MsgBean> msgBean) {
        mDatas = msgBean;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    class CollectedArtworkViewHolder extends RecyclerView.ViewHolder {
        ImageView img_picture, iv_user_icon;
        TextView tv_title, tv_username, tv_viewed;
        View itemView;

        public CollectedArtworkViewHolder(View itemView) {
            super(itemView);
            img_picture = (ImageView) itemView.findViewById(R.id.img_picture);
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);

            // Refers to the same view that super(itemView) stores in the inherited field.
            this.itemView = itemView;
        }
    }
}

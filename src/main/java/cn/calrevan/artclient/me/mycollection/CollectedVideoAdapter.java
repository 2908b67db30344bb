/*
 * Binds collected video entries to rows showing a title, a user name, a circular avatar and a
 * cover image, and a tap on a row opens the video detail screen for a result. The adapter keeps
 * the list it is given as its data, notifyDataSetChanged(List) appends a page to that list, and
 * notifyDataRefresh replaces it; both then redraw all rows.
 */
package cn.calrevan.artclient.me.mycollection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.calrevan.artclient.me.mycollection.video.CollectedVideoBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CollectedVideoAdapter extends RecyclerView.Adapter<CollectedVideoAdapter.CollectedArtworkViewHolder> {

    /**
     * Kept as an Activity because the row click starts the detail screen with
     * startActivityForResult.
     */
    private Activity context;
    /**
     * The list is stored by reference, so appending a page also changes the caller's list object.
     */
    private List<CollectedVideoBean.MsgBean> mDatas;

    public CollectedVideoAdapter(Activity context, List<CollectedVideoBean.MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public CollectedArtworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collected_video, parent, false);
        return new CollectedArtworkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CollectedArtworkViewHolder holder, int position) {
        final CollectedVideoBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_title.setText(msgBean.getTitle());
        holder.tv_username.setText(msgBean.getUsername() + "");
        String face = msgBean.getFace();
        // Rows are recycled, so with no avatar URL the pending Glide load is cleared and the image
        // emptied; otherwise a row could show a previous item's avatar or receive its late load.
        if (StringUtils.isNotBlank(face)) {
            // The custom target wraps the center-cropped bitmap in a circular
            // RoundedBitmapDrawable instead of setting it directly.
            Glide.with(context).load(face).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.iv_user_icon) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.iv_user_icon.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {
            Glide.clear(holder.iv_user_icon);
            holder.iv_user_icon.setImageDrawable(null);
        }

        Glide.with(context).load(msgBean.getImg()).into(holder.img_picture);

        // The listener is replaced on every bind, so it always captures this position's item and
        // not one from an earlier bind of the recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, VideoDetailActivity.class);
                it.putExtra("id", msgBean.getCid());
                it.putExtra("USERID", msgBean.getTo_userid());
                // Request code 102 returns the detail screen's result to this Activity's
                // onActivityResult.
                context.startActivityForResult(it, 102);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the row's views looked up once per inflated row, and its itemView field refers to the
     * same view passed to the base class.
     */
    class CollectedArtworkViewHolder extends RecyclerView.ViewHolder {
        ImageView img_picture;
        TextView tv_title;
        TextView tv_username;
        View itemView;
        ImageView iv_user_icon;

        public CollectedArtworkViewHolder(View itemView) {
            super(itemView);
            img_picture = (ImageView) itemView.findViewById(R.id.img_picture);
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            this.itemView = itemView;
        }
    }

    /**
     * Appends a page to the current list and redraws all rows; it does not create a new list.
     */
    public void notifyDataSetChanged(List<CollectedVideoBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the data with the given list instead of appending to it.
     */
    public void notifyDataRefresh(List<CollectedVideoBean.MsgBean> msgBean) {
        mDatas = msgBean;
        notifyDataSetChanged();
    }

}

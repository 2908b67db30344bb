/*
 * Binds a list of photo items to rows that show the artwork name, user name, view count, picture
 * and avatar. The list passed in is kept by reference: notifyDataSetChanged(list) appends to it
 * for load-more, while notifyDataRefresh swaps in a new list. Tapping a row opens the detail
 * screen for a result with code 222 through the hosting Activity, and tapping the avatar opens the
 * artist screen.
 */
package cn.calrevan.artclient.home.follow.photo;

import android.app.Activity;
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

public class FollowPhotoListAdapter extends RecyclerView.Adapter<FollowPhotoListAdapter.VideoListViewHolder> {
    private Activity context;
    /**
     * The same list object the caller passed in, so appends made here also show up in that list.
     */
    private List<FollowPhotoListBean.MsgBean> mDatas;
    public FollowPhotoListAdapter(Activity context, List<FollowPhotoListBean.MsgBean> msgBean) {
        super();
        this.context = context;
        mDatas = msgBean;
    }
    @Override
    public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_follow_photo, parent, false);
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoListViewHolder holder, final int position) {
        // The captured item is used by both click listeners, so they always act on the row bound
        // here.
        final FollowPhotoListBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getName());
        holder.tv_username.setText(msgBean.getUsername());
        // Converted to a String because TextView.setText(int) would treat the number as a resource
        // id.
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        Uri uri = Uri.parse(msgBean.getPhotourl());
        holder.img_picture.setImageURI(uri);
        holder.iv_user_icon.setImageURI(Uri.parse(msgBean.getFace()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "作品详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);

                // The item id and user id travel as ints inside a nested bundle under "bundle1",
                // not as top-level extras.
                Bundle bundle = new Bundle();
                bundle.putInt("ID", Integer.valueOf(msgBean.getId()));
                bundle.putInt("userId", Integer.valueOf(msgBean.getUserid()));
                intent.putExtra("bundle1", bundle);

                // The request code 222 is the one FollowPhotoFragment.onActivityResult answers
                // with a refresh.
                context.startActivityForResult(intent, 222);
            }
        });
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("userid",Integer.valueOf(msgBean.getUserid()));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Overload for load-more: appends the new page to the current list and redraws. Example: 10
     * rows plus a page of 10 gives getItemCount 20.
     */
    public void notifyDataSetChanged(List<FollowPhotoListBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    public void notifyDataRefresh(List<FollowPhotoListBean.MsgBean> msgBean) {
        // Replaces the reference instead of copying, so later appends go into this new list.
        mDatas = msgBean;
        notifyDataSetChanged();
    }

    class VideoListViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView img_picture;
        SimpleDraweeView iv_user_icon;
        TextView tv_artwork_name;
        TextView tv_username;
        TextView tv_viewed;
        View itemView;
        public VideoListViewHolder(View itemView) {
            super(itemView);
            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);
            // The user name field is bound to the tv_content view of the row layout.
            tv_username = (TextView) itemView.findViewById(R.id.tv_content);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            this.itemView = itemView;
        }
    }
}

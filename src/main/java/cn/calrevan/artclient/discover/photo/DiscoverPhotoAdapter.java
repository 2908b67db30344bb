/*
 * Binds a list of photo entries to RecyclerView rows, showing each entry's title, uploader name,
 * view count, picture and uploader avatar. The list is held by reference, and the two notify
 * helpers either append to it or replace it before redrawing every row. Tapping a row opens the
 * artwork detail screen for a result, and tapping the avatar opens the uploader's artist page.
 */
package cn.calrevan.artclient.discover.photo;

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

public class DiscoverPhotoAdapter extends RecyclerView.Adapter<DiscoverPhotoAdapter.DiscoverPhotoViewHolder> {
    /**
     * Kept as an Activity rather than a plain Context because the row click needs
     * startActivityForResult.
     */
    private Activity context;
    /**
     * Backing list that getItemCount and onBindViewHolder read directly.
     */
    private List<DiscoverPhotoBean.MsgBean> mDatas;

    public DiscoverPhotoAdapter(Activity context, List<DiscoverPhotoBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;
    }

    @Override
    public DiscoverPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_ranking_photo, parent, false);//排行下的图片列表中的item都采用一样的布局
        return new DiscoverPhotoViewHolder(view);

    }

    @Override
    public void onBindViewHolder(DiscoverPhotoViewHolder holder, int position) {
        final DiscoverPhotoBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getPhotoname());
        holder.tv_username.setText(msgBean.getUsername());
        // String.valueOf keeps a numeric count from going to setText(int), which would treat it as
        // a resource id.
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        Uri uri = Uri.parse(msgBean.getPhotourl());
        holder.img_picture.setImageURI(uri);
        holder.iv_user_icon.setImageURI(Uri.parse(msgBean.getFace()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {//图片点击监听器
            @Override
            public void onClick(View v) {
                // The detail screen receives its title, the artwork type constant and a bundle
                // under "bundle1" holding the photo ID and uploader userId as ints. Its result
                // goes to the hosting Activity's onActivityResult with request code 443.
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "作品详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", Integer.valueOf(msgBean.getPhotoid()));//作品Id
                bundle.putInt("userId", Integer.valueOf(msgBean.getUserid()));
                intent.putExtra("bundle1", bundle);
                context.startActivityForResult(intent, 443);

            }
        });
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {//用户头像点击监听器
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // The artist page gets the uploader id as an int extra named "userid", lowercase
                // unlike the "userId" key in the detail bundle.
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
     * Appends the new entries to the current list instead of replacing it, for pages after the
     * first. It redraws every row, not only the inserted range.
     */
    public void notifyDataSetChanged(List<DiscoverPhotoBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        this.notifyDataSetChanged();

    }


    /**
     * Swaps in the given list without copying it, so later appends add to that same list object.
     */
    public void notifyDataRefresh(List<DiscoverPhotoBean.MsgBean> msgBean) {
        this.mDatas = msgBean;
        this.notifyDataSetChanged();
    }

    class DiscoverPhotoViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        SimpleDraweeView img_picture;
        SimpleDraweeView iv_user_icon;
        TextView tv_artwork_name;
        TextView tv_username;
        TextView tv_viewed;


        public DiscoverPhotoViewHolder(View itemView) {
            super(itemView);
            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);
            // The username is shown in the view with id tv_content.
            tv_username = (TextView) itemView.findViewById(R.id.tv_content);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            this.itemView = itemView;
        }
    }
}

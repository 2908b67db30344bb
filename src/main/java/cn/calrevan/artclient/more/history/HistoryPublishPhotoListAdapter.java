/*
 * Binds a user's published photo records to list rows. Each row shows the artwork name, user name,
 * view count, picture, avatar and an audit state, and a tap on the row or the avatar opens the
 * matching detail screen. The adapter keeps the list it is given rather than a copy. Load-more
 * pages through notifyDataSetChanged(List) are appended to that same list, while notifyDataRefresh
 * swaps in a new one. Rows are inflated in onCreateViewHolder, their views are looked up once in
 * the holder, and onBindViewHolder fills them for each position.
 */
package cn.calrevan.artclient.more.history;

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

import org.apache.commons.lang3.StringUtils;

public class HistoryPublishPhotoListAdapter extends RecyclerView.Adapter<HistoryPublishPhotoListAdapter.VideoListViewHolder> {


    /**
     * Must be an Activity, because the click handlers call startActivityForResult on it.
     */
    private Activity context;
    /**
     * Must not be null, since getItemCount calls size() on it and onBindViewHolder indexes into
     * it.
     */
    private List<HistoryPublishPhotoListBean.MsgBean> mDatas;

    public HistoryPublishPhotoListAdapter(Activity context, List<HistoryPublishPhotoListBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;

    }

    @Override
    public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_follow_photo, parent, false);

        return new VideoListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(VideoListViewHolder holder, int position) {

        // Declared final so the click listeners below capture the item bound at this position.
        final HistoryPublishPhotoListBean.MsgBean msgBean = mDatas.get(position);

        holder.tv_artwork_name.setText(msgBean.getName());

        holder.tv_username.setText(msgBean.getUsername());
        // Converted to a String so setText does not take the setText(int) overload, which treats
        // its argument as a resource id.
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        Uri uri = Uri.parse(msgBean.getPhotourl());
        holder.img_picture.setImageURI(uri);
        // Audit 1 hides the label and shows the type icon. Audit 2 shows the not-passed label. Any
        // other value, such as 0, shows the in-review label. Each branch sets both views because
        // holders are recycled and would otherwise keep the previous row's state.
        if(msgBean.getAudit() == 1){
            holder.tv_shenhe.setVisibility(View.GONE);
            holder.iv_type_icon.setVisibility(View.VISIBLE);
        }else if (msgBean.getAudit() == 2){
            holder.tv_shenhe.setVisibility(View.VISIBLE);
            holder.tv_shenhe.setText("审核未通过");
            holder.iv_type_icon.setVisibility(View.GONE);
        }else {
            holder.tv_shenhe.setVisibility(View.VISIBLE);
            holder.tv_shenhe.setText("审核中");
            holder.iv_type_icon.setVisibility(View.GONE);
        }

        // A null or blank face URL clears the avatar view.
        if (StringUtils.isNotBlank(msgBean.getFace())) {
            holder.iv_user_icon.setImageURI(Uri.parse(msgBean.getFace()));
        } else {
            holder.iv_user_icon.setImageURI((Uri) null);
        }

        // A new listener is made on every bind, so a recycled row opens the item now bound to it
        // and not the earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "作品详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getId());
                bundle.putInt("userId", msgBean.getUserid());
                intent.putExtra("bundle1",bundle);
                // Request code 333 is the value HistoryPublishPhotoListFragment.onActivityResult
                // checks before it refreshes.
                context.startActivityForResult(intent, 333);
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

    /**
     * Appends to the held list and redraws every row. It is used for load-more pages, so 10 rows
     * plus a page of 10 gives 20.
     */
    public void notifyDataSetChanged(List<HistoryPublishPhotoListBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference instead of appending, so after a refresh only the returned page
     * is shown.
     */
    public void notifyDataRefresh(List<HistoryPublishPhotoListBean.MsgBean> msgBean) {
       mDatas = msgBean;
        notifyDataSetChanged();
    }

    class VideoListViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView img_picture;
        SimpleDraweeView iv_user_icon;

        TextView tv_artwork_name;
        TextView tv_viewed;
        TextView tv_username;
        TextView tv_shenhe;
        /**
         * Holds the same view as the inherited ViewHolder.itemView, which this field hides.
         */
        View itemView;


        View iv_type_icon;


        public VideoListViewHolder(final View itemView) {
            super(itemView);

            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);

            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            // The user name goes into the view whose layout id is tv_content.
            tv_username = (TextView) itemView.findViewById(R.id.tv_content);
            iv_type_icon = itemView.findViewById(R.id.iv_type_icon);
            tv_shenhe = (TextView) itemView.findViewById(R.id.tv_shenhe);

            this.itemView = itemView;
        }
    }
}

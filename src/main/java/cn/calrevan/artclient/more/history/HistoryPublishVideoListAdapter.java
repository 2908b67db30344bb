/*
 * Binds a user's published video records to list rows. Each row shows the title, user name, view
 * count, background image, avatar and an audit state. A tap on the row opens the video detail
 * screen with request code 333, and a tap on the avatar opens the artist screen. The adapter holds
 * the list it was given, so notifyDataSetChanged(List) appends pages into that list, while
 * notifyDataRefresh points the adapter at a new list. Holders cache the row views once, and
 * onBindViewHolder resets every view on each bind because rows are reused.
 */
package cn.calrevan.artclient.more.history;

import android.app.Activity;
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

public class HistoryPublishVideoListAdapter extends RecyclerView.Adapter<HistoryPublishVideoListAdapter.FollowVideoListViewHolder> {

    private Activity context;
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private List<HistoryPublishVideoListBean.MsgBean> mDatas;

    public HistoryPublishVideoListAdapter(Activity context, List<HistoryPublishVideoListBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;
    }


    @Override
    public FollowVideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the video row layout. RecyclerView attaches the row itself, so attachToRoot is
        // false.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_follow_video, parent, false);

        return new FollowVideoListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FollowVideoListViewHolder holder, int position) {

        // final so the listeners created below refer to this position's item.
        final HistoryPublishVideoListBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getTitle());
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        holder.tv_username.setText(msgBean.getUsername());

        // The row picture comes from the background image URL, not a photo URL.
        Uri uri = Uri.parse(msgBean.getBackgroundimg());
        holder.img_picture.setImageURI(uri);

        String path = msgBean.getFace();
        // A null or blank face URL clears the avatar view.
        if (StringUtils.isNotBlank(path)) {
            holder.iv_user_icon.setImageURI(Uri.parse(path));
        } else {
            holder.iv_user_icon.setImageURI((Uri) null);
        }

        // Audit 1 shows the type icon with no label, and 2 shows the not-passed label. Any other
        // value, for example 0 or 3, shows the in-review label. Both views are set in every branch
        // so a reused row keeps nothing from before.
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, VideoDetailActivity.class);
                // The video screen receives the item id as "id" and the owner as "USERID", unlike
                // the photo adapter, which packs them into a bundle.
                intent.putExtra("id", Integer.valueOf(msgBean.getId()));
                intent.putExtra("USERID", msgBean.getUserid());
                // The calling fragment refreshes its list when a result with request code 333
                // comes back.
                context.startActivityForResult(intent, 333);

            }
        });

        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // The avatar opens the artist screen for the item's owner and expects no result.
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
     * Adds a loaded page after the existing rows and redraws everything. For example, 8 rows plus
     * a page of 8 gives 16.
     */
    public void notifyDataSetChanged(List<HistoryPublishVideoListBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Drops the old rows by replacing the list reference with the refreshed first page.
     */
    public void notifyDataRefresh(List<HistoryPublishVideoListBean.MsgBean> msgBean) {
       mDatas = msgBean;
        notifyDataSetChanged();
    }

    class FollowVideoListViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView img_picture;
        SimpleDraweeView iv_user_icon;

        TextView tv_artwork_name;
        TextView tv_username;
        TextView tv_viewed;
        TextView tv_shenhe;

        View iv_type_icon;
        View itemView;


        public FollowVideoListViewHolder(final View itemView) {
            super(itemView);

            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);

            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);
            // The user name is shown in the view with layout id tv_content.
            tv_username = (TextView) itemView.findViewById(R.id.tv_content);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);

            iv_type_icon = itemView.findViewById(R.id.iv_type_icon);
            tv_shenhe = (TextView) itemView.findViewById(R.id.tv_shenhe);

            // Points to the same view as the inherited ViewHolder.itemView, which this field
            // hides.
            this.itemView = itemView;
        }
    }
}

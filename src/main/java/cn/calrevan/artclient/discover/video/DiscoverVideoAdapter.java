/*
 * Binds a list of video items to the rows of a RecyclerView. Each row shows a title, a view count,
 * a user name, a background picture and an avatar, all read from one DiscoverVideoBean.MsgBean.
 * Tapping the row opens the video detail screen for a result, and tapping the avatar opens the
 * artist screen. The fragment either appends a further page through notifyDataSetChanged(List) or
 * swaps in a new list through notifyDataRefresh.
 */
package cn.calrevan.artclient.discover.video;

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

public class DiscoverVideoAdapter extends RecyclerView.Adapter<DiscoverVideoAdapter.DiscoverVideoViewHolder> {

    /**
     * Stores the caller's list object itself, with no copy made here, so appends in
     * notifyDataSetChanged(List) go into that same list.
     */
    private List<DiscoverVideoBean.MsgBean> mDatas = null;
    /**
     * An Activity rather than a plain Context is needed because the row click calls
     * startActivityForResult.
     */
    private Activity context;

    public DiscoverVideoAdapter(Activity context, List<DiscoverVideoBean.MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public DiscoverVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover_video, parent, false);
        return new DiscoverVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscoverVideoViewHolder holder, int position) {
        // position indexes mDatas directly, so getItemCount must report the size of this same
        // list.
        final DiscoverVideoBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getTitle());
        // The count is turned into text first, because TextView.setText given a bare int looks it
        // up as a string resource id.
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        holder.tv_username.setText(msgBean.getUsername());
        String backgroundimg = msgBean.getBackgroundimg();

        // A null or blank URL clears the image, so a recycled holder does not keep the previous
        // row's picture.
        if (StringUtils.isNotBlank(backgroundimg)) {
            Uri uri = Uri.parse(backgroundimg);
            holder.img_picture.setImageURI(uri);
        } else {
            holder.img_picture.setImageURI((Uri) null);
        }

        // The avatar follows the same rule as the background image: a blank value clears the view.
        String face = msgBean.getFace();
        if (StringUtils.isNotBlank(face)) {
            holder.iv_user_icon.setImageURI(Uri.parse(face));
        } else {
            holder.iv_user_icon.setImageURI((Uri) null);
        }

        // Listeners are set again on every bind, so each one captures the msgBean of the row now
        // shown, not the one the holder first displayed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(msgBean.getId()));
                intent.putExtra("USERID", msgBean.getUserid());
                // The result returns to the hosting Activity under this request code.
                context.startActivityForResult(intent, 443);
            }
        });
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // The extra key here is lower-case "userid", while the video screen receives
                // "USERID".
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
     * Appends a further page to the current list and redraws every row; the fragment uses it for
     * load-more.
     */
    public void notifyDataSetChanged(List<DiscoverVideoBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference outright, so after pull-to-refresh the rows start over from the
     * first page.
     */
    public void notifyDataRefresh(List<DiscoverVideoBean.MsgBean> msgBean) {
        mDatas = msgBean;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once when the row is inflated, so binding does not search the
     * layout again.
     */
    class DiscoverVideoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView img_picture;
        SimpleDraweeView iv_user_icon;
        TextView tv_artwork_name;
        TextView tv_username;
        TextView tv_viewed;
        View itemView;

        public DiscoverVideoViewHolder(View itemView) {
            super(itemView);
            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);
            tv_username = (TextView) itemView.findViewById(R.id.tv_content);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            this.itemView = itemView;
        }
    }
}

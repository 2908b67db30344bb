/*
 * Binds video entries to RecyclerView rows that show each video's background image, with two tap
 * targets per row. Tapping the row opens the video detail screen with the video id and its
 * author's user id, and tapping the image opens that author's artist page. The held list is
 * appended to or replaced by the two refresh methods, and every row is redrawn after either one.
 */
package cn.calrevan.artclient.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.calrevan.artclient.detail.bean.ArtistVideoBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class ArtistVideoAdapter extends RecyclerView.Adapter<ArtistVideoAdapter.ArtistVideoViewHolder> {
    private Context context;
    private List<ArtistVideoBean.MsgBean> mDatas;

    public ArtistVideoAdapter(Context context, List<ArtistVideoBean.MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public ArtistVideoAdapter.ArtistVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_follow_video, parent, false);
        return new ArtistVideoAdapter.ArtistVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistVideoAdapter.ArtistVideoViewHolder holder, int position) {
        final ArtistVideoBean.MsgBean msgBean = mDatas.get(position);
        // Glide shows default_pic while the background image loads into the reused view.
        Glide.with(context).load(msgBean.getBackgroundimg()).placeholder(R.mipmap.default_pic).into(holder.img_picture);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,VideoDetailActivity.class);
                intent.putExtra("id",msgBean.getId());
                // The user id here is the video's author from the entry itself, unlike the content
                // adapter, which passes its own constructor userId.
                intent.putExtra("USERID" , msgBean.getUserid());
                context.startActivity(intent);
            }
        });

        // The image has its own listener, so taps on the picture open the author's page instead of
        // the video. Only taps elsewhere on the row reach the row listener.
        holder.img_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // The author id is passed under the key constant that ArtistDetailActivity
                // declares.
                intent.putExtra(ArtistDetailActivity.USERID, msgBean.getUserid());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Appends a further page to the held list and redraws every row.
     */
    public void notifyDataSetChanged(List<ArtistVideoBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the held list by reference for a full reload; later appends then go into this list.
     */
    public void notifyDataRefresh(List<ArtistVideoBean.MsgBean> msgBean) {

        mDatas = msgBean;
        notifyDataSetChanged();
    }

    class ArtistVideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * A plain ImageView is enough because Glide, not Fresco, loads into it.
         */
        ImageView img_picture;
        TextView tv_artwork_name;

        View itemView;

        public ArtistVideoViewHolder(View itemView) {
            super(itemView);
            img_picture = (ImageView)itemView.findViewById(R.id.img_picture);
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_title);
            this.itemView = itemView;
        }


    }

}

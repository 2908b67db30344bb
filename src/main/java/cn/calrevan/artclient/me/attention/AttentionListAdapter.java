/*
 * A RecyclerView adapter lists the artists the user follows. Each row shows the username, the
 * signature (with fallback text when it is blank) and a circular avatar loaded by Glide, and
 * tapping a row opens ArtistDetailActivity for that artist's id. The adapter holds the caller's
 * list by reference: notifyDataSetChanged(List) appends to it, while notifyDataRefresh swaps in a
 * new list; both redraw every row.
 */
package cn.calrevan.artclient.me.attention;

import android.content.Context;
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
import cn.calrevan.artclient.detail.ArtistDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的关注
 */
public class AttentionListAdapter extends RecyclerView.Adapter<AttentionListAdapter.VideoListViewHolder> {
    /**
     * Stored by reference rather than copied, so appends made through notifyDataSetChanged(List)
     * also change the list the caller passed in.
     */
    private List<AttentionBean.MsgBean> mDatas;
    private Context context;


    public AttentionListAdapter(Context context, List<AttentionBean.MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_me_guanzhu_artist,parent,false);
        return new VideoListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final VideoListViewHolder holder, int position) {
        final AttentionBean.MsgBean msgBean = mDatas.get(position);
        String sign = msgBean.getSign();
        // isBlank covers null, empty and whitespace-only signatures, and all of them show the
        // fallback text.
        if (StringUtils.isBlank(sign)) {
            holder.tv_sign.setText("该艺术家没有签名");
        } else {
            holder.tv_sign.setText(sign);
        }
        holder.tv_username.setText(msgBean.getUsername());
        // asBitmap makes setResource receive a Bitmap, which is then wrapped in a circular
        // drawable; the placeholder shows while the image loads.
        Glide.with(context).load(msgBean.getFace()).asBitmap()
                .placeholder(R.mipmap.me_default_icon).centerCrop()
                .into(new BitmapImageViewTarget(holder.iv_user_icon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.iv_user_icon.setImageDrawable(circularBitmapDrawable);
                    }
                });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msgBean is captured at bind time, so a tap opens the artist this row was last
                // bound to, passed as the "userid" extra.
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("userid",msgBean.getId());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class VideoListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_username;
        TextView tv_sign;
        ImageView iv_user_icon;
        View itemView;
        public VideoListViewHolder(View itemView) {
            super(itemView);
            // The username is shown in the view with id tv_content.
            tv_username = (TextView) itemView.findViewById(R.id.tv_content);
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_sign = (TextView) itemView.findViewById(R.id.tv_sign);
            this.itemView = itemView;

        }
    }

    public void notifyDataSetChanged(List<AttentionBean.MsgBean> msgBean) {
        // Appends a page, so 10 rows plus a page of 10 gives 20, and then redraws the whole list.
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }
    public void notifyDataRefresh(List<AttentionBean.MsgBean> msgBean) {
        // Replaces the reference, so later appends go into this new list instead of the old one.
        mDatas = msgBean;
        notifyDataSetChanged();
    }
}

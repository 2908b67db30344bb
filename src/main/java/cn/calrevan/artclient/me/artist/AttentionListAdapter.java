/*
 * Binds followed artists into RecyclerView rows showing name, signature and a circular avatar.
 * Tapping a row opens ArtistDetailActivity with the artist's id. The adapter holds the caller's
 * list by reference. notifyDataSetChanged(List) appends to it, and notifyDataRefresh swaps in a
 * new list; both then redraw every row.
 */
package cn.calrevan.artclient.me.artist;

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
import cn.calrevan.artclient.me.attention.AttentionBean.MsgBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AttentionListAdapter extends RecyclerView.Adapter<AttentionListAdapter.VideoListViewHolder> {
    private Context context;
    /**
     * The caller's list, not a copy; it must be non-null, because getItemCount reads its size.
     */
    private List<MsgBean> mDatas;

    public AttentionListAdapter(Context context, List<MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_me_guanzhu_artist, parent, false);
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoListViewHolder holder, int position) {
        final MsgBean msgBean = mDatas.get(position);
        String sign = msgBean.getSign();
        // isBlank treats null, empty and whitespace-only signatures alike and shows the default
        // text.
        if (StringUtils.isBlank(sign)) {
            holder.tv_sign.setText("该艺术家没有签名");
        } else {
            holder.tv_sign.setText(sign);
        }
        holder.tv_username.setText(msgBean.getUsername());
        //加载网络图片
        Glide.with(context).load(msgBean.getFace()).asBitmap().placeholder(R.mipmap.me_default_icon).centerCrop().into(new BitmapImageViewTarget(holder.iv_user_icon) {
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
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // The artist id travels under the "userid" extra.
                intent.putExtra("userid", msgBean.getId());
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
        ImageView iv_user_icon;
        TextView tv_sign;
        /**
         * Holds the same view as the inherited itemView.
         */
        View itemView;

        public VideoListViewHolder(View view) {
            super(view);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
            tv_sign = (TextView) view.findViewById(R.id.tv_sign);
            itemView = view;
        }
    }

    /**
     * Appends in place, so the list passed to the constructor grows too. This suits loading
     * further pages.
     */
    public void notifyDataSetChanged(List<MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    public void notifyDataRefresh(List<MsgBean> msgBean) {
        // Replaces the reference, so later appends go into this new list, not the original one.
        mDatas = msgBean;
        notifyDataSetChanged();
    }
}

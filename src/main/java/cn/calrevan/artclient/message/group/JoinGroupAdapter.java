/*
 * Binds circles into item_group cells that show only a title and a circular image, rounded by
 * Glide the same way as in GroupAdapter. Tapping a cell only shows a toast with its position. The
 * list is swapped as a whole through notifyDataSetChanged(List).
 */
package cn.calrevan.artclient.message.group;

import android.content.Context;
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
import cn.calrevan.artclient.utils.Logs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

/**
 * 加入的
 */

public class JoinGroupAdapter extends RecyclerView.Adapter<JoinGroupAdapter.JoinGroupViewHolder> {

    /**
     * A plain Context is enough here, since no activity is started for result.
     */
    private Context context;
    private List<GroupBean.MsgBean> mData;

    public JoinGroupAdapter(Context context, List<GroupBean.MsgBean> msgBeans) {

        this.context = context;
        this.mData = msgBeans;
    }

    @Override
    public JoinGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses item_group, the same cell layout as MyGroupAdapter, which has no content text.
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new JoinGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final JoinGroupViewHolder holder, final int position) {

        GroupBean.MsgBean msgBean = mData.get(position);

        holder.tv_cirlcename.setText(msgBean.getTitle());
        // The placeholder shows until the image loads, and the loaded bitmap is then drawn as a
        // circle.
        Glide.with(context).load(msgBean.getGroupimg()).asBitmap().centerCrop().placeholder(R
                .mipmap.groups_icon).into(new BitmapImageViewTarget(holder.iv_cirlce) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),resource);
                circularBitmapDrawable.setCircular(true);
                holder.iv_cirlce.setImageDrawable(circularBitmapDrawable);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logs.showToast("item"+position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike MyGroupAdapter there is no extra cell, so an empty list shows nothing.
        return mData.size();
    }

    /**
     * Keeps the new list as given and redraws all cells.
     */
    public void notifyDataSetChanged(List<GroupBean.MsgBean> msgBeans) {
        this.mData = msgBeans;
        notifyDataSetChanged ();
    }

    class JoinGroupViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_cirlce;
        TextView tv_cirlcename;

        public JoinGroupViewHolder(View itemView) {
            super(itemView);
            iv_cirlce = (ImageView) itemView.findViewById(R.id.iv_cirlce);
            tv_cirlcename = (TextView) itemView.findViewById(R.id.tv_cirlcename);
        }
    }
}

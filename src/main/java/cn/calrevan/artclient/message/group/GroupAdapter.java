/*
 * Binds the joined circles into a vertical list, one row per GroupBean.MsgBean showing its title,
 * its content and a circular image. Tapping a row opens ChatActivity in group mode for that
 * circle. The chat is started for result with code 0 on the hosting Activity, so the host can
 * reload when the chat closes. notifyDataSetChanged(List) swaps the whole list and redraws every
 * row.
 */
package cn.calrevan.artclient.message.group;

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
import cn.calrevan.artclient.message.ChatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

/**
 *圈子信息
 */

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.JoinGroupViewHolder> {
    /**
     * Must be an Activity, because each row calls startActivityForResult on it.
     */
    private Activity context;
    /**
     * Holds the list as passed in and reads it directly; a null list would throw in getItemCount.
     */
    private List<GroupBean.MsgBean> mData;

    public GroupAdapter(Activity context, List<GroupBean.MsgBean> msgBeans) {

        this.context = context;
        this.mData = msgBeans;
    }

    @Override
    public JoinGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_join_group, parent, false);
        return new JoinGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final JoinGroupViewHolder holder, int position) {
        // Final so the click listener below opens the item bound here; each bind replaces the
        // listener, so a recycled row opens its new item.
        final GroupBean.MsgBean msgBean = mData.get(position);

        holder.tv_cirlcename.setText(msgBean.getTitle());
        holder.tv_content.setText(msgBean.getContent());
        // The placeholder shows until the bitmap loads; setResource then wraps the bitmap in a
        // circular drawable instead of setting it as is.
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
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("TITLE",msgBean.getTitle());
                intent.putExtra("GROUP_ICON",msgBean.getGroupimg());
                intent.putExtra("tyep", ChatActivity.CHATTYPE_GROUP);//设置聊天的类型为团队聊天
                // The numeric id is turned into a String before it goes into the extra.
                intent.putExtra("GROUPID", "" + msgBean.getId());
                intent.putExtra("userId",msgBean.getEasemob_id());
                // Request code 0 makes GroupActivity.onActivityResult reload both lists when the
                // chat closes.
                context.startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces the list reference and redraws every row; no per-item change is reported.
     */
    public void notifyDataSetChanged(List<GroupBean.MsgBean> msgBeans) {
        this.mData = msgBeans;
        notifyDataSetChanged ();
    }

    class JoinGroupViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_cirlce;
        TextView tv_cirlcename;
        TextView tv_content;

        public JoinGroupViewHolder(View itemView) {
            super(itemView);
            iv_cirlce = (ImageView) itemView.findViewById(R.id.iv_cirlce);
            tv_cirlcename = (TextView) itemView.findViewById(R.id.tv_cirlcename);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}

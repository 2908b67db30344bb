/*
 * Binds the circles the user owns into item_group cells and adds one final create cell. Each
 * circle cell shows a title and a circular image, and tapping it only toasts its position. The
 * create cell opens CreateGroupActivity for result with code 0, so GroupActivity reloads both
 * lists when it closes. The list is swapped as a whole through notifyDataSetChanged(List).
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
import cn.calrevan.artclient.utils.Logs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

/**
 * 我的
 */

public class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.JoinGroupViewHolder> {

    /**
     * Needs an Activity so the create cell can start CreateGroupActivity for result.
     */
    private Activity context;
    private List<GroupBean.MsgBean> mData;

    public MyGroupAdapter(Activity context, List<GroupBean.MsgBean> msgBeans) {

        this.context = context;
        this.mData = msgBeans;
    }

    @Override
    public JoinGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new JoinGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final JoinGroupViewHolder holder, final int position) {

        // The slot one past the last circle is the create cell. Example: 2 circles give a count of
        // 3, so positions 0 and 1 are circles and 2 is the create cell. An empty list leaves only
        // the create cell, at 0.
        if(position==mData.size()){
            holder.tv_cirlcename.setText("创建圈子");
            // No placeholder here; the add icon is a local resource, rounded the same way as the
            // circle images.
            Glide.with(context).load(R.mipmap.group_add).asBitmap().centerCrop().into(new
                    BitmapImageViewTarget(holder.iv_cirlce) {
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
                    context.startActivityForResult(new Intent(context, CreateGroupActivity.class),
                            0);
                }
            });
        }else{
            // Positions below mData.size() map straight to circles.
            GroupBean.MsgBean msgBean = mData.get(position);
            holder.tv_cirlcename.setText(msgBean.getTitle());
            Glide.with(context).load(msgBean.getGroupimg()).asBitmap().centerCrop().placeholder(R
                    .mipmap.groups_icon).into(new BitmapImageViewTarget(holder.iv_cirlce) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.iv_cirlce.setImageDrawable(circularBitmapDrawable);
                }
            });
            // Each bind replaces the listener, so a recycled create cell no longer opens the
            // create screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logs.showToast("item"+position);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the create cell; a null list would throw here.
        return mData.size()+1;
    }

    /**
     * Swaps the list and redraws, so the create cell moves to the new end.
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

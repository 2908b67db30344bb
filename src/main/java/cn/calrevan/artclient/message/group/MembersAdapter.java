/*
 * Binds the member avatars of one circle into at most eight cells. For the circle's host, one cell
 * is an add tile that opens SelectContactsActivity with the circle id. The tile sits right after
 * the last member, or at slot 7 once there are seven or more members. Every other cell shows a
 * circular avatar that opens ArtistDetailActivity for that member, and both launches use request
 * code 0 on the hosting Activity.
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

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

/**
 * 成员
 */

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MembersViewHolder> {

    /**
     * An Activity is needed, because both kinds of cell call startActivityForResult.
     */
    private Activity context;
    private List<MembersBean.MsgBean> mData;
    /**
     * Sent as the id extra to SelectContactsActivity.
     */
    private String mGroupId;
    /**
     * Fixed at construction; it decides both the extra cell in getItemCount and the add-tile
     * branches.
     */
    private boolean isGroupHost;

    public MembersAdapter(Activity context, List<MembersBean.MsgBean> msgBeans, String groupId, boolean isGroupHost) {

        this.context = context;
        this.mData = msgBeans;
        this.mGroupId = groupId;
        this.isGroupHost = isGroupHost;
    }

    @Override
    public MembersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
        return new MembersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MembersViewHolder holder, int position) {

        // Only positions 0 to 7 are bound. The count is capped at 8, so no later positions exist.
        if(position>7)return;
        if(isGroupHost)
        {
            // With more than 7 members, slot 7 becomes the add tile instead of member 7. Example:
            // 10 members give a count of 8. Positions 0 to 6 are members and 7 is the add tile.
            if(mData.size()>7){
                if(position==7){
                    Glide.with(context).load(R.mipmap.message_group_detail_add_friend).into(holder
                            .iv_icon);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SelectContactsActivity.class);
                            intent.putExtra("id",mGroupId);
                            context.startActivityForResult(intent,0);
                        }
                    });

                    return;
                }
            }else{
                // Example: 3 members give a count of 4, so positions 0 to 2 are avatars and 3 is
                // the add tile. With exactly 7 members the tile lands on 7, the last slot allowed.
                if(position==mData.size()){
                    // The add icon is loaded straight into the ImageView, without the circular
                    // wrapper used for avatars.
                    Glide.with(context).load(R.mipmap.message_group_detail_add_friend).into(holder
                            .iv_icon);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SelectContactsActivity.class);
                            intent.putExtra("id",mGroupId);
                            context.startActivityForResult(intent,0);
                        }
                    });

                    // Returning here keeps the code below from calling mData.get with an index
                    // equal to the list size.
                    return;
                }
            }

        }

        // Here position is below mData.size(). The host's tail slot returned above, and for a
        // non-host the count is at most the list size.
        final MembersBean.MsgBean msgBean = mData.get(position);
        // me_default_icon shows until the face loads, and the bitmap is then drawn as a circle.
        Glide.with(context).load(msgBean.getFace()).asBitmap().centerCrop().placeholder(R.mipmap
                .me_default_icon).into(new BitmapImageViewTarget(holder.iv_icon) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),resource);
                circularBitmapDrawable.setCircular(true);
                holder.iv_icon.setImageDrawable(circularBitmapDrawable);
            }
        });
        // Each bind sets a new listener, so a recycled cell that was an add tile now opens this
        // member's detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // The member's id and username go to the detail screen, and request code 0 returns
                // to the host Activity's onActivityResult.
                intent.putExtra("userid",msgBean.getId());
                intent.putExtra("username",msgBean.getUsername());
                context.startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public int getItemCount() {

        // The host gets one extra cell for the add tile. At most 8 cells are shown.
        return Math.min(isGroupHost?(mData.size()+1):mData.size(), 8)  ;
    }

    /**
     * Swaps the list and redraws; the host flag and circle id stay as set in the constructor.
     */
    public void notifyDataSetChanged(List<MembersBean.MsgBean> msgBeans) {
        this.mData = msgBeans;
        notifyDataSetChanged ();
    }

    class MembersViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_icon;

        public MembersViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}

/*
 * Binds group members to rows that show a round avatar and a name, and lets the user open a
 * member's profile or remove the member. Clicking a row opens ArtistDetailActivity. A long click
 * shows an options dialog whose delete entry leads to a confirmation dialog and then to
 * deleteMember. When the server answers a deletion, the adapter calls back into the hosting
 * AllMembersActivity to reload, so the context must be that activity. The hosting activity changes
 * the data through notifyDataSetChanged(List), which appends, and notifyDataRefresh, which swaps
 * the list.
 */
package cn.calrevan.artclient.message.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.message.new_friend.FriendApplyActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *  全部群成员
 */
public class AllMembersAdapter extends RecyclerView.Adapter<AllMembersAdapter.HotInfoListViewHolder> {

    private Context context;
    /**
     * Holds the list passed in by reference, so appends through notifyDataSetChanged(List) also
     * change the caller's list object.
     */
    private List<MembersBean.MsgBean> mdatas;
    /**
     * Sent with delete requests to name the group.
     */
    private String mGroupId;

    public AllMembersAdapter(Context context, List<MembersBean.MsgBean> msgBean, String groupid) {
        this.context = context;
        mdatas = msgBean;
        mGroupId = groupid;
    }

    @Override
    public HotInfoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse the friend-apply item layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_friend_apply, parent, false);
        return new HotInfoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HotInfoListViewHolder holder, int position) {
        final MembersBean.MsgBean msgBean = mdatas.get(position);
        // The avatar loads as a bitmap, showing a placeholder while pending; it is center-cropped
        // and then wrapped in a circular drawable before being set on the image view.
        Glide.with(context).load(msgBean.getFace()).asBitmap().placeholder(R.mipmap.me_default_icon).centerCrop().into(new BitmapImageViewTarget(holder.iv_user_icon) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.iv_user_icon.setImageDrawable(circularBitmapDrawable);
            }
        });

        holder.tv_name.setText(msgBean.getUsername());
        // The add-friend view is hidden in the view holder, so this handler only fires if that
        // visibility is changed.
        holder.tv_addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeAddFriend(msgBean);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // The profile screen receives the member id as "userid" together with the
                // username.
                intent.putExtra("userid",msgBean.getId());
                intent.putExtra("username",msgBean.getUsername());
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The options dialog reuses the photo-edit layout with its edit entry hidden,
                // leaving only delete.
                View view = View.inflate(context, R.layout.dialog_edit_photo, null);
                view.findViewById(R.id.tv_edit).setVisibility(View.GONE);
                view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // alertDialog is read at tap time, when the assignment below has already
                        // stored this dialog, so the options dialog closes before the confirmation
                        // opens.
                        alertDialog.dismiss();
                        mSweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("删除成员:")
                                .setContentText(msgBean.getUsername())
                                .setConfirmText("确认")
                                .setCancelText("取消")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Confirming sends the delete for this member's id;
                                            // the dialog stays open until the reply arrives.
                                            deleteMember(msgBean.getId());
                                    }
                                });
                        mSweetAlertDialog.show();
                    }
                });
                alertDialog = new AlertDialog.Builder(context).setView(view).create();
                alertDialog.show();
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });
    }
    /**
     * Both dialog fields are shared by every row and hold only the most recently shown dialogs;
     * deleteMember dismisses whichever confirmation was shown last.
     */
    private SweetAlertDialog mSweetAlertDialog;
    private Dialog alertDialog;
    /**
     * Sends the group id, member id, openid and token. On any reply the confirmation closes and
     * the host activity's onRefresh reloads the list, which requires the adapter to be created
     * with an AllMembersActivity as its context.
     */
    private void deleteMember(int id) {
        HashMap<String,Object> params =new HashMap<>();
        params.put("groupId", mGroupId);
        params.put("groupUserId",id);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/group/deleteGroupUser",params, new CallBack() {
            @Override
            public void onResponse(String response) {
                Logs.i("tag",response);
                mSweetAlertDialog.dismiss();
                ((AllMembersActivity) context).onRefresh();
            }
        });
    }

    /**
     * The raw reply is toasted and logged. Success is reported only when the reply's status is 0,
     * and an unparsable reply is toasted as exception text.
     */
    private void agreeAddFriend(MembersBean.MsgBean msgBean) {
        HashMap<String,Object> params =new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/center/addFriend",params, new CallBack() {
            @Override
            public void onResponse(String response) {
                Logs.showToast(response);
                Logs.i(FriendApplyActivity.class.getSimpleName(),response);
                try {
                    if (new JSONObject(response).getInt("status")==0)
                        UIUtils.showToast(context,"添加好友成功");
                    else
                        UIUtils.showToast(context,"添加好友失败");
                } catch (Exception e) {
                     Logs.showToast(e.toString());
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }

    class HotInfoListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView  tv_addfriend;
        ImageView iv_user_icon;
        /**
         * Kept as a field so the bind code can set row-level click and long-click listeners.
         */
        View itemView;
        public HotInfoListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_addfriend = (TextView) itemView.findViewById(R.id.tv_share);
            // The add-friend button stays hidden in every row.
            tv_addfriend.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a page to the current list and redraws all rows.
     */
    public void notifyDataSetChanged(List<MembersBean.MsgBean> msgBean) {
        mdatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with the given one and redraws all rows; later appends then add to this
     * new list.
     */
    public void notifyDataRefresh(List<MembersBean.MsgBean> msgBean) {
        mdatas =msgBean;
        notifyDataSetChanged();
    }
}

/*
 * Binds friend applicants into rows showing a circular avatar, a name and an accept control, and
 * accepts an application when that control is tapped. agreeAddFriend sends the stored openid and
 * token with the applicant id. On a zero status it saves the applicant as a local contact through
 * UserDao, then calls onRefresh on the hosting FriendApplyActivity so the list is fetched again.
 * FriendApplyActivity creates this adapter, then uses notifyDataRefresh for refreshes and
 * notifyDataSetChanged for further batches.
 */
package cn.calrevan.artclient.message.new_friend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.EM.db.UserDao;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.easemob.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FriendApplyAdapter extends RecyclerView.Adapter<FriendApplyAdapter.HotInfoListViewHolder> {
    private Activity context;
    /**
     * Held by reference rather than copied, and read directly by getItemCount and
     * onBindViewHolder, so it must not be null.
     */
    private List<FriendApplyBean.MsgBean> mdatas;

    public FriendApplyAdapter(Activity context, List<FriendApplyBean.MsgBean> msgBean) {
        this.context = context;
        this.mdatas = msgBean;
    }

    @Override
    public HotInfoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_friend_apply, parent, false);
        return new HotInfoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HotInfoListViewHolder holder, int position) {
        // The bean is captured for the listeners below, and they are set again on every bind, so a
        // recycled row always acts on the applicant it currently shows.
        final FriendApplyBean.MsgBean msgBean = mdatas.get(position);
        //图片
        Glide.with(context)
                .load(msgBean.getFace())
                .asBitmap()
                .placeholder(R.mipmap.me_default_icon)
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.iv_user_icon) {
                    // Overrides the default bitmap handling so the center-cropped avatar is drawn
                    // as a circle; the placeholder icon goes in unrounded until this runs.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.iv_user_icon.setImageDrawable(circularBitmapDrawable);
                    }
                });
        //名称
        holder.tv_name.setText(msgBean.getUsername());
        //添加
        holder.tv_addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeAddFriend(msgBean);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * The control stays enabled during the request, so each tap sends its own request. Only a
     * response that arrives is handled here; a request error is left to CallBack's own
     * onErrorResponse.
     */
    private void agreeAddFriend(final FriendApplyBean.MsgBean msgBean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("friendId", msgBean.getUserid());
        VolleyUtil.requestGET("https://api.sample-host.example/user/center/addFriend", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                Logs.showToast(response);
                Logs.i(FriendApplyActivity.class.getSimpleName(), response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                   if(status == 0){
                        UIUtils.showToast(context, "添加好友成功");
                        // The contact is keyed by the numeric user id as a string, for example 42
                        // becomes "42", and carries the applicant's face URL and name.
                        EaseUser easeuser = new EaseUser(String.valueOf(msgBean.getUserid()));
                        easeuser.setAvatar(msgBean.getFace());
                        easeuser.setNick(msgBean.getUsername());
                        // Saving comes before the refresh. If anything in this block throws, the
                        // catch only toasts the exception, so neither the refresh nor a failure
                        // toast follows.
                        UserDao dao = new UserDao(context);
                        dao.saveContact(easeuser);
                        ((FriendApplyActivity) context).onRefresh();
                   }else{
                       UIUtils.showToast(context, "添加好友失败");
                   }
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
        View itemView;
        ImageView iv_user_icon;
        TextView tv_name;
        TextView tv_addfriend;

        public HotInfoListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            // The accept control is the layout's tv_share view, the same row layout the group
            // applicant adapter inflates.
            tv_addfriend = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }

    /**
     * Appends another batch onto the list last handed in, in place, so the holder of that list
     * sees the added rows too.
     */
    public void notifyDataSetChanged(List<FriendApplyBean.MsgBean> msgBean) {
        this.mdatas.addAll(msgBean);
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in a new list wholesale instead of merging, so earlier rows disappear and later
     * appends go into this new list.
     */
    public void notifyDataRefresh(List<FriendApplyBean.MsgBean> msgBean) {
        this.mdatas = msgBean;
        this.notifyDataSetChanged();
    }
}

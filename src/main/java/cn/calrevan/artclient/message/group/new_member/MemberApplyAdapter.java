/*
 * Binds a list of group join applicants into rows showing a circular avatar, a name and an accept
 * control, and sends the accept request when a row's control is tapped. onBindViewHolder wires
 * each row's control to agreeAddUser. agreeAddUser reads the stored openid and token, sends them
 * with the applicant and group ids, and on a zero status asks the hosting MemberApplyActivity to
 * refresh. The list reference is shared with whoever handed it in: notifyDataSetChanged appends
 * into it, and notifyDataRefresh swaps it for another.
 */
package cn.calrevan.artclient.message.group.new_member;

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

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.message.group.NewMemberNumBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MemberApplyAdapter extends RecyclerView.Adapter<MemberApplyAdapter.HotInfoListViewHolder> {
    private Activity context;
    /**
     * Held by reference rather than copied, and read directly by getItemCount and
     * onBindViewHolder, so it must not be null.
     */
    private List<NewMemberNumBean.MsgBean> mdatas;

    public MemberApplyAdapter(Activity context, List<NewMemberNumBean.MsgBean> msgBean) {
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
        // Both listeners below are set again on every bind, so a recycled holder never keeps the
        // action of the row it showed before.
        final NewMemberNumBean.MsgBean msgBean = mdatas.get(position);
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
                // Passes this row's own TextView so the request can disable and later re-enable
                // exactly this control.
                agreeAddUser(msgBean, holder.tv_addfriend);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Disabling first keeps a second tap from starting a duplicate request while this one is
     * pending; both callback paths turn the control back on.
     */
    private void agreeAddUser(final NewMemberNumBean.MsgBean msgBean, final TextView tv_addfriend) {
        tv_addfriend.setEnabled(false);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("groupUserId", msgBean.getUserid());
        params.put("groupId", msgBean.getGroupid());
        VolleyUtil.requestGET("https://api.sample-host.example/user/group/addGroupUser", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // Re-enabled before any parsing, so a malformed body or a non-zero status still
                // leaves the control usable.
                tv_addfriend.setEnabled(true);
                Logs.showToast(response);
                Logs.i(MemberApplyActivity.class.getSimpleName(), response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                   // Only status 0 counts as accepted. The refresh after it relies on context
                   // being a MemberApplyActivity; if it is not, the cast throws inside the try and
                   // the catch shows the failure toast.
                   if(status == 0){
                       UIUtils.showToast(context, "添加成功");
                       ((MemberApplyActivity) context).onRefresh();
                   }else{
                       UIUtils.showToast(context, "添加失败");
                   }
                } catch (Exception e) {
                    Logs.showToast(e.toString());
                    UIUtils.showToast(context, "添加失败");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The failure toast comes before re-enabling, so the control stays disabled until
                // the user has been told the request failed.
                UIUtils.showToast(context, "添加失败");
                tv_addfriend.setEnabled(true);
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
            tv_addfriend = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }

    /**
     * Appends another batch onto the list last handed in, in place, so the holder of that list
     * sees the added rows too.
     */
    public void notifyDataSetChanged(List<NewMemberNumBean.MsgBean> msgBean) {
        this.mdatas.addAll(msgBean);
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in a new list wholesale instead of merging, so earlier rows disappear and later
     * appends go into this new list.
     */
    public void notifyDataRefresh(List<NewMemberNumBean.MsgBean> msgBean) {
        this.mdatas = msgBean;
        this.notifyDataSetChanged();
    }
}

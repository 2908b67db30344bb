/*
 * Binds each private-letter message to a list row. The row shows the sender's avatar, the names,
 * the time and the HTML content with tappable web links. Tapping reply opens
 * SendPrivateMsgActivity addressed to the sender, tapping the avatar opens the sender's profile,
 * and a long press offers deletion. Deletion passes through two dialogs kept in fields: the long
 * press builds alertDialog, its delete button replaces it with mSweetAlertDialog, and deleteMsg
 * then moves that same dialog through progress, success or failure before asking the hosting
 * LetterActivity to refresh. The list reference is shared with the caller, and the two notify
 * methods either append to it or replace it.
 */
package cn.calrevan.artclient.message.private_letter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PrivateLetterAdapter extends RecyclerView.Adapter<PrivateLetterAdapter.LetterViewHolder> {
    private LetterActivity context;
    private List<PrivateLetterBean.MsgBean> mdatas;
    /**
     * Set by the delete button in the long-press menu and read later by deleteMsg and its response
     * callback, so deleteMsg must only run after that assignment; each new delete overwrites it.
     */
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Holds the most recent long-press menu so that its delete button can dismiss it before the
     * confirmation dialog appears.
     */
    private Dialog alertDialog;

    public PrivateLetterAdapter(LetterActivity context, List<PrivateLetterBean.MsgBean> msgBean) {
        this.context = context;
        this.mdatas = msgBean;
    }

    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_private_letter, parent, false);
        return new LetterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LetterViewHolder holder, int position) {

        // Final so that the click listeners and the network callback below capture the message
        // bound at this position.
        final PrivateLetterBean.MsgBean msgBean = mdatas.get(position);
        holder.tv_addtime.setText(msgBean.getAddtime());
        // Set before setText because the link mask is applied when the text is assigned; together
        // with the movement method below, plain URLs in the content become tappable.
        holder.tv_content.setAutoLinkMask(Linkify.WEB_URLS);//必须要设置一个属性，以便让手机识别那中url属性。
        holder.tv_content.setText(Html.fromHtml(msgBean.getContent()));
        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());//点击事件生效


        holder.tv_name.setText(msgBean.getFrom_useridUserName());
        holder.tousername.setText(msgBean.getTo_useridUserName());

//        回复私信
        holder.tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,SendPrivateMsgActivity.class);
                // The key "uesername" must stay identical to the one SendPrivateMsgActivity reads,
                // or its title shows no recipient name.
                intent.putExtra("uesername", msgBean.getFrom_useridUserName());
                intent.putExtra("id", msgBean.getFrom_userid());
                context.startActivity(intent);
            }
        });

        // Loads the sender's avatar as a bitmap so that setResource can wrap it in a circular
        // drawable; the placeholder shows until the image arrives.
        Glide.with(context).load(msgBean.getFrom_useridFace()).asBitmap()
                .placeholder(R.mipmap.message_admin_default_icon).centerCrop()
                .into(new BitmapImageViewTarget(holder.iv_user_icon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.iv_user_icon.setImageDrawable(circularBitmapDrawable);
                    }
                });

//        设置头像点击事件，跳转到个人主页
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sender id of 0 opens nothing, so a message whose from_userid is 0 has an
                // avatar that does nothing when tapped.
                if (msgBean.getFrom_userid() != 0){
                    Intent intent = new Intent(context, ArtistDetailActivity.class);
                    intent.putExtra("userid", msgBean.getFrom_userid());
                    intent.putExtra("username", msgBean.getFrom_useridUserName());
                    context.startActivity(intent);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

//        长按点击事件 删除当前消息
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View view = View.inflate(context, R.layout.dialog_edit_photo, null);
                // The shared photo menu layout is reused with its edit entry hidden, which leaves
                // only delete.
                view.findViewById(R.id.tv_edit).setVisibility(View.GONE);
                view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        //点击删除
                        mSweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("删除私信:").setContentText(msgBean.getContent()).setConfirmText("确认").setCancelText("取消").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                //通过网络去删除他
                                deleteMsg(msgBean.getId());
                            }
                        });
                        mSweetAlertDialog.show();
                    }
                });

                alertDialog = new AlertDialog.Builder(context).setView(view).create();
                alertDialog.show();
                return false;
            }
        });


    }

    private void deleteMsg(int id) {
        // Switches the confirmation dialog already on screen into a loading spinner, which relies
        // on mSweetAlertDialog having been created by the delete button.
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);//动画加载

        // The request sends type 2, the message id and the stored openid and token as GET
        // parameters.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("messageId", id);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.example/user/center/deleteMessage", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status of 0 counts as success; any other value, or a response that is not
                    // JSON with an int status, goes to the failure path.
                    if (jsonObject.getInt("status") == 0) {
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        //页面刷新
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                //刷新数据
                                context.onRefresh();

                            }
                        }, 800);
                    } else {
                        LetterAdapter.showDeleteFailed(mSweetAlertDialog);
                    }
                } catch (Exception e) {
                    LetterAdapter.showDeleteFailed(mSweetAlertDialog);

                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return mdatas.size();
    }


    /**
     * 上拉加载更多的情况
     */
    public void notifyDataSetChanged(List<PrivateLetterBean.MsgBean> msgBean) {
        // Appends to the list the adapter currently holds, which is the same object the caller
        // passed at construction or in the last refresh, so that caller's list grows as well.
        mdatas.addAll(msgBean);
        this.notifyDataSetChanged();
    }

    /**
     * 下拉刷新
     */
    public void notifyDataRefresh(List<PrivateLetterBean.MsgBean> msgBean) {
        // Replaces the reference instead of copying, so later appends change the list passed here.
        mdatas = msgBean;
        this.notifyDataSetChanged();
    }

    //    recycleview的ViewHolder
    class LetterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_icon;
        TextView tv_name;
        TextView tv_content;
        TextView tv_reply;
        TextView tv_addtime;
        TextView tousername;
        View itemView;

        public LetterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            tv_addtime = (TextView) itemView.findViewById(R.id.tv_addtime);
            tousername = (TextView) itemView.findViewById(R.id.tousername);
        }
    }
}

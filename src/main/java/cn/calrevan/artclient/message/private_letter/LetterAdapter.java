/*
 * Binds station-letter messages (LetterBean.MsgBean) into RecyclerView rows showing time, HTML
 * content with tappable web links, sender name and a circular avatar. A long press opens a menu
 * whose delete entry leads to a confirmation dialog. On confirm, deleteMsg calls the delete
 * endpoint and, after success, has the owning LetterActivity refresh the list. The activity feeds
 * data through notifyDataRefresh, which replaces the list, and notifyDataSetChanged(List), which
 * appends to it.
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
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterViewHolder> {
    /**
     * The concrete activity type is needed to call onRefresh after a delete.
     */
    private LetterActivity context;
    /**
     * The same list object the caller passed in; appends go straight into it.
     */
    private List<LetterBean.MsgBean> mdatas;

    public LetterAdapter(LetterActivity context, List<LetterBean.MsgBean> msgBean) {
        this.context = context;
        this.mdatas = msgBean;
    }


    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_letter, parent, false);
        return new LetterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LetterViewHolder holder, int position) {
        final LetterBean.MsgBean msgBean = mdatas.get(position);
        holder.tv_addtime.setText(msgBean.getAddtime());
        // Auto-linking web URLs plus LinkMovementMethod makes links in the HTML content tappable.
        holder.tv_content.setAutoLinkMask(Linkify.WEB_URLS);
        holder.tv_content.setText(Html.fromHtml(msgBean.getContent()));
        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        String username = msgBean.getFrom_useridUserName();
        // The sender name admin is shown as 管理员.
        if (username.equals("admin")) {
            username = "管理员";
        }
        holder.tv_name.setText(username);
        // Glide decodes the avatar as a bitmap and center-crops it, then setResource wraps it in a
        // circular drawable; the placeholder shows until the image loads.
        Glide.with(context)
                .load(msgBean.getFrom_useridFace())
                .asBitmap()
                .placeholder(R.mipmap.message_admin_default_icon)
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.iv_user_icon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.iv_user_icon.setImageDrawable(circularBitmapDrawable);
                    }
                });

        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sender id of 0 opens nothing; any other id opens the artist detail screen with
                // the sender's id and name.
                if (msgBean.getFrom_userid() != 0) {
                    Intent intent = new Intent(context, ArtistDetailActivity.class);
                    intent.putExtra("userid", msgBean.getFrom_userid());
                    intent.putExtra("username", msgBean.getFrom_useridUserName());
                    context.startActivity(intent);
                }
            }
        });
        final String content = msgBean.getContent();
        // Holders are recycled, so the content listener from an earlier row is cleared before this
        // row decides whether to set one.
        holder.tv_content.setOnClickListener(null);
        if (content.contains("http:")) {
            // The URL is the text between the first single quote and the next one. For the content
            // a 'http:b' c, urlStart is 2, urlEnd is 9 and the URL is http:b.
            final int urlStart = msgBean.getContent().indexOf("'");
            final int urlEnd = msgBean.getContent().indexOf("'", msgBean.getContent().indexOf("'")+1);
            // only a link wrapped in single quotes can be extracted
            if (urlStart >= 0 && urlEnd > urlStart) {
                final CharSequence url = msgBean.getContent().substring(urlStart + 1, urlEnd);
                Logs.i(LetterAdapter.class.getSimpleName(), msgBean.getContent().length() + "--" + url.toString());
                holder.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (content.contains("http:")) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reuses the photo-edit dialog layout with only its delete entry visible.
                View view = android.view.View.inflate(context, R.layout.dialog_edit_photo, null);
                view.findViewById(R.id.tv_edit).setVisibility(android.view.View.GONE);
                view.findViewById(R.id.tv_delete).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // Closes the menu before the confirmation opens; alertDialog is assigned
                        // below, before this click can happen.
                        alertDialog.dismiss();
                        mSweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("删除私信:")
                                .setContentText(msgBean.getContent())
                                .setConfirmText("确认")
                                .setCancelText("取消")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        deleteMsg(msgBean.getId());
                                    }
                                });
                        mSweetAlertDialog.show();
                    }
                });
                alertDialog = new AlertDialog.Builder(context)
                        .setView(view)
                        .create();
                alertDialog.show();
                return false;
            }
        });
    }

    /**
     * Shared by all rows, and each long press and each delete overwrite them, so deleteMsg works
     * on the confirmation opened last.
     */
    private Dialog alertDialog;
    private SweetAlertDialog mSweetAlertDialog;

    /** Shows a failed deletion in the dialog for 800 ms, then closes it (both letter lists). */
    static void showDeleteFailed(final SweetAlertDialog dialog) {
        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("删除失败");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 800);
    }

    /**
     * Turns the confirmation dialog into a progress spinner, sends the message id to the delete
     * endpoint and reads status from the JSON reply. Status 0 shows success and, 800 ms later,
     * closes the dialog and refreshes the list through the activity. Any other status, or any
     * exception while parsing, shows the failure state.
     */
    private void deleteMsg(int id) {

        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("messageId", id);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.messages.example/user/center/deleteMessage", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 0) {
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                context.onRefresh();
                            }
                        }, 800);
                    } else {
                        showDeleteFailed(mSweetAlertDialog);
                    }
                } catch (Exception e) {
                    showDeleteFailed(mSweetAlertDialog);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        return mdatas.size();
    }

    /**
     * Appends a loaded page to the current list and redraws all rows.
     */
    public void notifyDataSetChanged(List<LetterBean.MsgBean> msgBean) {
        mdatas.addAll(msgBean);
        this.notifyDataSetChanged();
    }

    public void notifyDataRefresh(List<LetterBean.MsgBean> msgBean) {
        // Replaces the list reference instead of copying it, so later appends go into the new
        // list.
        this.mdatas = msgBean;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's views so that binding does no view lookups.
     */
    class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_name;
        TextView tv_addtime;
        ImageView iv_user_icon;
        View itemView;

        public LetterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_addtime = (TextView) itemView.findViewById(R.id.tv_addtime);
        }
    }

}

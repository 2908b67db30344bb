/*
 * RecyclerView adapter that lists a user's articles with title, content and time. A tap opens
 * DetailActivity in article mode, passing the article id and owner id in a bundle. A long press
 * opens a chooser: edit starts EditArticleActivity with the article's fields, and delete asks for
 * confirmation and then calls the server. deleteArticle reuses the confirm dialog to show
 * progress, success and error, and on success removes the row after a one-second pause.
 * notifyDataSetChanged(List) appends to the current list, while notifyDataRefresh swaps in a new
 * one.
 */
package cn.calrevan.artclient.more.acticle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.bean.ArtistArticleBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyArticleAdapter extends RecyclerView.Adapter<MyArticleAdapter.ArtistArticleViewHolder> {

    /**
     * The caller's list is held by reference, so appends and removals here also change that list.
     */
    private List<ArtistArticleBean.MsgBean> mDatas;
    /**
     * Only one confirm dialog exists at a time. deleteArticle changes this same instance, so it
     * must be set before deleteArticle runs.
     */
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Edit/delete chooser from the most recent long press; both of its buttons dismiss it before
     * acting.
     */
    private Dialog alertDialog;
    private int userId;
    private Activity context;

    public MyArticleAdapter(Activity context, List<ArtistArticleBean.MsgBean> msgBean, int userId) {
        this.context = context;
        mDatas = msgBean;
        this.userId = userId;
    }

    @Override
    public ArtistArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_me_articles, parent, false);
        return new ArtistArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistArticleViewHolder holder, int position) {
        // Declared final so the click listeners below can capture this row's bean.
        final ArtistArticleBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_title.setText(msgBean.getTitle());
        holder.tv_content.setText(msgBean.getContent());

        holder.tv_addtime.setText(msgBean.getAddtime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title","文章详情");
                intent.putExtra("TYPE",DetailActivity.INTENT_TYPE_ARTICLE);
                // The id and the owner id go inside a bundle under "bundle1" rather than as
                // top-level extras; the TYPE extra selects article mode in DetailActivity.
                Bundle bundle = new Bundle();
                bundle.putInt("ID",msgBean.getArticleid());
                bundle.putInt("userId",userId);
                intent.putExtra("bundle1",bundle);
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only tv_edit and tv_delete in this dialog layout get listeners.
                View view = View.inflate(context, R.layout.dialog_edit_photo, null);
                view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(context, EditArticleActivity.class);
                        intent.putExtra(EditArticleActivity.INTENT_EXTRA_ID,msgBean.getArticleid());
                        intent.putExtra(EditArticleActivity.INTENT_EXTRA_TITLE,msgBean.getTitle());
                        intent.putExtra(EditArticleActivity.INTENT_EXTRA_CONTENT,msgBean.getContent());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
                    }
                });

                view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        mSweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("删除文章:")
                                .setContentText(msgBean.getTitle())
                                .setConfirmText("确认")
                                .setCancelText("取消")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Uses the position captured when this row was bound.
                                        deleteArticle(msgBean.getArticleid(),position);
                                    }
                                });
                        mSweetAlertDialog.show();
                    }
                });
                alertDialog = new AlertDialog.Builder(context).setView(view).create();
                alertDialog.show();
                // consume the long press so the item click does not also open the detail page
                return true;
            }
        });
    }

    private void deleteArticle(int id, final int position) {
        // Turns the existing confirm dialog into a progress state instead of opening a new dialog.
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        mSweetAlertDialog.setTitleText("删除中");

        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("openid", PreferenceUtils.getIntData("openid"));
        VolleyUtil.requestGET("https://api.artapp.example/user/action/delArticle", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 0 means the article was deleted. The row is removed only after the
                    // one-second success display; for example, deleting row 2 of 5 leaves 4 rows
                    // and triggers a full rebind.
                    if (jsonObject.getInt("status") == 0){
                        mSweetAlertDialog.setTitleText("删除成功");
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                mDatas.remove(position);
                                notifyDataSetChanged();
                            }
                        } , 1000);
                    }else {
                        mSweetAlertDialog.setTitleText("删除失败");
                        mSweetAlertDialog.setContentText(jsonObject.getString("msg"));
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (Exception e) {
                    mSweetAlertDialog.setTitleText("删除失败");
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show a fixed retry hint instead of a server message.
                mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mSweetAlertDialog.setTitleText("删除失败");
                mSweetAlertDialog.setContentText("请检查网络连接后重试");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Appends a further page to the current list, which suits loading more items.
     */
    public void notifyDataSetChanged(List<ArtistArticleBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, so later appends and deletes act on the new list.
     */
    public void notifyDataRefresh(List<ArtistArticleBean.MsgBean> msgBean) {
        mDatas = msgBean;
        notifyDataSetChanged();
    }


    /**
     * Caches the row's views. Its itemView field hides the base class field of the same name and
     * holds the same view.
     */
    class ArtistArticleViewHolder extends RecyclerView.ViewHolder {
        ImageView img_picture;
        TextView tv_content;
        TextView tv_addtime;
        TextView tv_title;
        View itemView;

        public ArtistArticleViewHolder(View itemView) {
            super(itemView);
            img_picture = (ImageView) itemView.findViewById(R.id.img_picture);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_addtime = (TextView) itemView.findViewById(R.id.tv_addtime);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            this.itemView = itemView;
        }

    }

}

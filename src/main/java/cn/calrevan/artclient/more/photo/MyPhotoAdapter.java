/*
 * Shows one user's photos as RecyclerView rows and lets the user open, edit or delete each one.
 * Binding fills a row from its MsgBean. A tap opens DetailActivity, and a long press opens a small
 * edit/delete menu. Delete first asks for confirmation in a SweetAlertDialog. deletePhoto then
 * reuses that same dialog, held in a field, to show progress and the result, and on success drops
 * the row from mDatas after one second. The owning fragment feeds rows through the constructor,
 * notifyDataSetChanged(List) to append and notifyDataRefresh to replace.
 */
package cn.calrevan.artclient.more.photo;

import android.app.Activity;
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
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyPhotoAdapter extends RecyclerView.Adapter<MyPhotoAdapter.ArtistWorksViewHolder> {
    private Activity context;
    /**
     * The list the constructor receives is used directly, not copied, so appends and removals here
     * also change the caller's list.
     */
    private List<MyPhotoBean.MsgBean> mDatas;
    /**
     * Created by the delete confirmation and then driven by deletePhoto, so deletePhoto relies on
     * this step having run first.
     */
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Holds the most recent long-press menu; the edit and delete handlers dismiss it, which works
     * because it is assigned before it is shown.
     */
    private AlertDialog alertDialog;
    /**
     * Only passed on to the detail screen, inside its bundle.
     */
    private int userId;

    public MyPhotoAdapter(Activity context, List<MyPhotoBean.MsgBean> msgBean, int userId) {
        this.context = context;
        this.mDatas = msgBean;
        this.userId = userId;
    }

    @Override
    public ArtistWorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_me_photos, parent, false);
        //获得该布局上各控件
        return new ArtistWorksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistWorksViewHolder holder, final int position) {

        // This bean and position are captured by the click listeners below, so each listener acts
        // on the row as it was at bind time.
        final MyPhotoBean.MsgBean msgBean = mDatas.get(position);
        //加载本地数据
        holder.tv_artwork_name.setText(msgBean.getName());
        holder.tv_addtime.setText(msgBean.getAddtime());
        holder.tv_content.setText(msgBean.getIntro());
        //glide加载图片
        Glide.with(context).load(msgBean.getPhotourl()).into(holder.img_picture);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到作品详情
                Intent intent = new Intent(context, DetailActivity.class);
                // Title and TYPE go in as top-level extras, while ID and userId are nested in a
                // Bundle under "bundle1"; the detail screen must read them from there.
                intent.putExtra("title", "艺术品详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getId());
                bundle.putInt("userId", userId);
                intent.putExtra("bundle1", bundle);
                context.startActivity(intent);
            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A fresh menu view is inflated on every long press, so its listeners always refer
                // to this row's msgBean.
                View view = View.inflate(context, R.layout.dialog_edit_photo, null);
                view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is closed before leaving, so it does not stay open behind the
                        // edit screen.
                        alertDialog.dismiss();
                        //跳转到编辑照片activity
                        Intent intent = new Intent(context, EditPhotoActivity.class);
                        intent.putExtra("photoid", msgBean.getId());
                        intent.putExtra("title", msgBean.getName());
                        intent.putExtra("content", msgBean.getIntro());
                        intent.putExtra("photoUrl", msgBean.getPhotourl());
                        context.startActivity(intent);
                        // Must run after startActivity so the slide animation applies to this
                        // transition.
                        context.overridePendingTransition(R.animator.slide_in_from_right, R.animator.slide_out_to_left);

                    }
                });
                view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        //显示sweetDialog

                        mSweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("删除作品:")
                                .setContentText(msgBean.getName())
                                .setConfirmText("确认")
                                .setCancelText("取消")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Passes the captured position; deletePhoto removes
                                        // exactly that index from mDatas on success.
                                        deletePhoto(msgBean.getId(), position);
                                    }
                                });
                        mSweetAlertDialog.show();

                    }
                });

                alertDialog = new AlertDialog.Builder(context).setView(view).create();
                alertDialog.show();

                // Returning true consumes the long press, so the row's click listener does not
                // also fire and open the detail screen.
                return true;
            }
        });

    }

    /**
     * 删除照片
     *
     * @param id
     * @param position
     */
    private void deletePhoto(final int id, final int position) {
        // The open confirmation dialog turns into a progress spinner instead of closing, so the
        // same dialog later shows success or failure.
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        mSweetAlertDialog.setTitleText("删除中");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The token and openid come from stored preferences and are sent with the photo id as GET
        // parameters.
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("openid", PreferenceUtils.getIntData("openid"));
        VolleyUtil.requestGET("https://api.photoclient.example/user/action/delPhoto", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status of 0 means success; any other status shows the server's msg text as
                    // the failure reason.
                    if (jsonObject.getInt("status") == 0) {
                        //提示成功
                        mSweetAlertDialog.setTitleText("删除成功");
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        //1s之后取消handler(刷新适配器,移除指定数据)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                mDatas.remove(position);
                                // The whole list is redrawn, so rows after the removed one shift
                                // up by one.
                                notifyDataSetChanged();
                            }
                        }, 1000);
                    } else {
                        //提示失败
                        mSweetAlertDialog.setTitleText("删除失败");
                        mSweetAlertDialog.setContentText(jsonObject.getString("msg"));
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (Exception e) {
                    //提示失败
                    mSweetAlertDialog.setTitleText("删除失败");
                    // Any parse problem, such as a non-JSON body or a missing status field, ends
                    // here as a generic failure with no detail text.
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                //提示失败
                mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                // Network or HTTP errors keep the dialog open with a hint to check the connection.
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
     * Appends a loaded page to the current list, used for load-more; it adds to whichever list the
     * adapter holds at that moment.
     */
    public void notifyDataSetChanged(List<MyPhotoBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    public void notifyDataRefresh(List<MyPhotoBean.MsgBean> msgBean) {
        // Swaps in a new list reference instead of copying, so later appends and deletes act on
        // the refreshed list.
        mDatas = msgBean;
        notifyDataSetChanged();
    }

    /**
     * Caches the four row views from item_me_photos once, so binding does not look them up again;
     * the title view's id is tv_title.
     */
    class ArtistWorksViewHolder extends RecyclerView.ViewHolder {
        ImageView img_picture;
        TextView tv_artwork_name;
        TextView tv_addtime;
        TextView tv_content;
        /**
         * This field hides the base class's itemView and is set to the same view.
         */
        View itemView;

        public ArtistWorksViewHolder(View itemView) {
            super(itemView);
            this.img_picture = (ImageView) itemView.findViewById(R.id.img_picture);
            this.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            this.tv_addtime = (TextView) itemView.findViewById(R.id.tv_addtime);
            this.tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_title);
            this.itemView = itemView;

        }
    }
}

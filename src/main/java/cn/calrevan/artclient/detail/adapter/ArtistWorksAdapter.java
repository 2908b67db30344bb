/*
 * Shows an artist's works as rows with a picture, a name and a collect toggle, and opens the
 * artwork detail screen when a row is tapped. Each bind first reads the collected state from a
 * local map and falls back to the flag sent with the work, so a toggle made in this session
 * survives view recycling without refetching. Tapping the toggle calls collet or cancelCollet.
 * Each of these checks the stored login id, sends a GET request and updates the map and the view
 * when the server answers. notifyDataRefresh swaps the list and clears the map, while
 * notifyDataSetChanged(List) appends a page and keeps it.
 */
package cn.calrevan.artclient.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.bean.ArtistWorksBean;
import cn.calrevan.artclient.detail.bean.BaseBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 艺术家详情_作品rv适配器
 */
public class ArtistWorksAdapter extends RecyclerView.Adapter<ArtistWorksAdapter.ArtistWorksViewHolder> {

    private Context context;
    private List<ArtistWorksBean.MsgBean> mDatas;
    /**
     * Passed unchanged into every artwork detail screen opened from a row.
     */
    private int userId;
    //本地收藏状态：作品id -> 是否已收藏
    private HashMap<Integer, Boolean> collectState = new HashMap<>();

    /**
     * The field holds the caller's list object itself, so appends made through
     * notifyDataSetChanged(List) land in that same list.
     */
    public ArtistWorksAdapter(Context context, List<ArtistWorksBean.MsgBean> msgBean, int userId) {
        this.context = context;
        this.mDatas = msgBean;
        this.userId = userId;
    }

    @Override
    public ArtistWorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_artistdetail_works, parent, false);
        return new ArtistWorksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistWorksViewHolder holder, int position) {
        // Final so the click listeners below can read the bound item; each bind sets new
        // listeners, so a recycled holder acts on its current item, not a previous one.
        final ArtistWorksBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getName());

        // Glide shows the default picture until the photo at the url has loaded.
        Glide.with(context).load(msgBean.getPhotourl()).placeholder(R.mipmap.default_pic).into(holder.img_picture);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The detail screen gets the artwork type constant in the intent, and the work id
                // and user id inside the bundle stored under "bundle1".
                Intent intent = new Intent(context, DetailActivity.class);
                //作品详情
                intent.putExtra("title", "作品详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                //传个参数
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getId());
                bundle.putInt("userId", userId);
                intent.putExtra("bundle1", bundle);
                context.startActivity(intent);

            }

        });

        //收藏状态：1 已收藏
        Boolean collected = collectState.get(msgBean.getId());
        // The ternary reads as collected != null ? collected : (1 == getIsColleted()), so a local
        // entry overrides the server flag; with no entry, flag 1 selects the icon and any other
        // value clears it. Both branches are needed because holders are reused and keep the last
        // state.
        if (collected != null ? collected : 1 == msgBean.getIsColleted()) {
            holder.img_collect.setSelected(true);
        } else {
            holder.img_collect.setSelected(false);
        }

        //收藏
        holder.img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state, not the data, decides whether to send a cancel or a
                // collect request.
                if (v.isSelected()) {

                    //取消收藏
                    cancelCollet(msgBean.getId(), v);

                } else {
                    //收藏
                    collet(msgBean.getId(), v);
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void collet(final int id, final View view) {

        // Disabled while the request is pending so repeated taps cannot send duplicate requests;
        // the logged-out branch, the response and the error callback all re-enable it.
        view.setEnabled(false);
        // A stored openid of -1 counts as logged out: no request is sent and a login dialog is
        // shown instead.
        if (-1 == PreferenceUtils.getIntData("openid")) {
            view.setEnabled(true);
            UIUtils.showLoginDialog(context, "请登录后进行收藏");
        } else {
            // cancelCollet sends this same set of id, type, openid and token to its own endpoint.
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("type", 2);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.gallery.example/user/action/userActionToPhoto", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    view.setEnabled(true);
                    try {
                        // Status 0 and status 3 both leave the work marked true in the map and the
                        // icon selected, so the icon matches the server either way; any other
                        // status only shows a failure toast and changes nothing.
                        BaseBean baseBean = VolleyUtil.formatJson(response, BaseBean.class);
                        //收藏成功
                        if (baseBean.getStatus() == 0) {
                            collectState.put(id, true);
                            view.setSelected(true);
                            UIUtils.showToast(context, "收藏成功");
                        }
                        //已经收藏过
                        else if (3 == baseBean.getStatus()) {
                            UIUtils.showToast(context, "已经收藏过");
                            collectState.put(id, true);
                            view.setSelected(true);
                        } else {
                            UIUtils.showToast(context, "收藏失败");
                        }

                    } catch (FormatJsonException e) {
                        try {
                            // When the response doesn't fit BaseBean, its "msg" field is shown
                            // instead; if the text is not JSON or has no msg, the exception text
                            // is only logged.
                            JSONObject jsonObject = new JSONObject(response);
                            UIUtils.showToast(context, jsonObject.getString("msg"));
                        } catch (Exception e1) {
                            Logs.showToast(e1.toString());
                        }

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only re-enables the button; the map and the icon keep
                    // their previous state.
                    view.setEnabled(true);
                }
            });
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollet(final int id, final View view) {
        // Same login check and button locking as collet.
        view.setEnabled(false);
        if (-1 == PreferenceUtils.getIntData("openid")) {
            view.setEnabled(true);
            UIUtils.showLoginDialog(context, "请登录后进行收藏");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("type", 2);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.gallery.example/user/center/cancelCollect", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    view.setEnabled(true);
                    try {
                        BaseBean baseBean = VolleyUtil.formatJson(response, BaseBean.class);
                        if (baseBean.getStatus() == 0) {
                            // Unlike collet, the icon isn't changed directly here: the false entry
                            // is picked up when notifyDataSetChanged rebinds every visible row.
                            collectState.put(id, false);
                            notifyDataSetChanged();
                            UIUtils.showToast(context, "取消收藏成功");

                        } else {
                            UIUtils.showToast(context, "取消收藏失败");
                        }

                    } catch (FormatJsonException e) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            UIUtils.showToast(context, jsonObject.getString("msg"));
                        } catch (Exception e1) {
                            Logs.showToast(e1.toString());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    view.setEnabled(true);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the row's views once per created holder so each bind can set them without searching
     * again.
     */
    class ArtistWorksViewHolder extends RecyclerView.ViewHolder {

        ImageView img_picture;
        TextView tv_artwork_name;
        ImageView img_collect;
        View itemView;

        public ArtistWorksViewHolder(View itemView) {
            super(itemView);
            img_picture = (ImageView) itemView.findViewById(R.id.img_picture);
            // The work name goes into the view with id tv_title.
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_title);
            img_collect = (ImageView) itemView.findViewById(R.id.img_collect);
            // This field hides the base class's itemView field and holds the same view.
            this.itemView = itemView;
        }
    }

    /**
     * Appends a page and keeps the collected map, so toggles on earlier rows stay in effect.
     */
    public void notifyDataSetChanged(List<ArtistWorksBean.MsgBean> msgBean) {
        this.mDatas.addAll(msgBean);
        notifyDataSetChanged();

    }

    /**
     * Replaces the list instead of appending and clears the map, so every row goes back to the
     * server's collected flag.
     */
    public void notifyDataRefresh(List<ArtistWorksBean.MsgBean> msgBean) {
        this.mDatas = msgBean;
        collectState.clear();
        notifyDataSetChanged();
    }
}

/*
 * Binds a list of collected-artwork records into RecyclerView rows, each showing the title, view
 * count, owner name, owner avatar and artwork image, with the images loaded by URI. Tapping the
 * avatar opens the artist screen for the record's to_userid. Tapping the row opens the detail
 * screen for its cid and waits for a result. The list given to the constructor is kept as the
 * backing data, and two public methods either append a page to it or swap it out and then redraw
 * every row. Two private helpers send collect and uncollect requests for a photo id and show the
 * outcome through a view's selected state.
 */
package cn.calrevan.artclient.me.mycollection.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.bean.BaseBean;
import cn.calrevan.artclient.me.mycollection.MyCollectionFragment;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class CollectedArtworkAdapter extends RecyclerView.Adapter<CollectedArtworkAdapter.CollectedArtworkViewHolder> {

    /**
     * These are the backing rows: the same list object the caller passed in or handed to
     * notifyDataRefresh. Appending through notifyDataSetChanged(List) therefore also grows that
     * caller's list.
     */
    private List<ColletedArtworksBean.MsgBean> mDatas;
    /**
     * This is typed as Activity rather than Context because the row click calls
     * startActivityForResult, which only an Activity offers.
     */
    private Activity context;

    public CollectedArtworkAdapter(Activity context, List<ColletedArtworksBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;
    }

    @Override
    public CollectedArtworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params, and the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_me_collect_photo, parent, false);
        return new CollectedArtworkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectedArtworkViewHolder holder, int position) {
        // msgBean is final so both click listeners below can capture it. Listeners are replaced on
        // every bind, so a recycled holder always opens the record now shown in that row.
        final ColletedArtworksBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getTitle());
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        holder.tv_username.setText(msgBean.getUsername());
        String face = msgBean.getFace();
        // A blank or null URL clears the avatar with a null Uri. Without this, a recycled holder
        // would keep the previous row's image.
        if (StringUtils.isNotBlank(face)) holder.iv_user_icon.setImageURI(Uri.parse(face));
        else holder.iv_user_icon.setImageURI((Uri) null);
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("userid", msgBean.getTo_userid());
                context.startActivity(intent);
            }
        });
        // The image follows the same blank check, so an artwork with no image URL shows an empty
        // picture rather than a stale one.
        if (StringUtils.isNotBlank(msgBean.getImg())) holder.img_picture.setImageURI(Uri.parse(msgBean.getImg()));
        else holder.img_picture.setImageURI((Uri) null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "作品详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                // The artwork id and owner id travel in a nested Bundle under "bundle1", while
                // title and TYPE sit directly on the intent, so a receiver has to look in both
                // places.
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getCid());
                bundle.putInt("userId", msgBean.getTo_userid());//用户id
                intent.putExtra("bundle1", bundle);
                // Starting the detail screen with MyCollectionFragment.REQUEST_ITEM gives the
                // Activity a result callback when that screen closes.
                context.startActivityForResult(intent, MyCollectionFragment.REQUEST_ITEM);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class CollectedArtworkViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_user_icon;
        TextView tv_username;
        TextView tv_artwork_name;
        TextView tv_viewed;
        ImageView img_picture;
        View itemView;

        public CollectedArtworkViewHolder(View itemView) {
            super(itemView);
            // img_picture is declared as ImageView but holds a SimpleDraweeView cast, so binding
            // only uses ImageView methods such as setImageURI on it.
            this.img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            this.iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
            this.tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);
            // The username text is the view with id tv_content in item_me_collect_photo.
            this.tv_username = (TextView) itemView.findViewById(R.id.tv_content);
            this.tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            // This field holds the same root view as the inherited itemView, and the row click
            // listener is attached to it.
            this.itemView = itemView;
        }
    }

    /**
     * Sends a collect request for a photo id, with type 2 and the stored openid and token. The
     * view stays disabled while the request runs and is re-enabled on any response or network
     * error, so repeated taps don't overlap. An openid of -1 means nobody is logged in, and a
     * login dialog is shown instead of a request.
     */
    private void collet(int id, final View view) {
        view.setEnabled(false);
        if (PreferenceUtils.getIntData("openid") == -1) {
            UIUtils.showLoginDialog(context, "请登录后进行收藏");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("type", 2);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.artcollection.example/user/action/userActionToPhoto",
                    params,
                    new CallBack() {
                        @Override
                        public void onResponse(String response) {
                            view.setEnabled(true);
                            try {
                                BaseBean baseBean = VolleyUtil.formatJson(response, BaseBean.class);
                                // Status 0 and status 3 both leave the view selected, so "already
                                // collected" looks the same as a fresh collect. Any other status
                                // leaves the selection unchanged and only shows a failure toast.
                                if (baseBean.getStatus() == 0) {
                                    view.setSelected(true);
                                    UIUtils.showToast(context, "收藏成功");
                                } else if (3 == baseBean.getStatus()) {// 已经收藏
                                    UIUtils.showToast(context, "已经收藏过");
                                    view.setSelected(true);
                                } else {
                                    UIUtils.showToast(context, "收藏失败");
                                }
                            } catch (FormatJsonException e) {
                                // When the body doesn't parse as BaseBean, it is read as raw JSON
                                // and its "msg" string is shown. If that also throws, the
                                // exception text is shown through Logs.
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

    // 取消收藏
    private void cancelCollet(int id, final View view) {
        // Works like collet against the cancel endpoint with the same parameters. Only status 0
        // clears the selected state.
        view.setEnabled(false);
        if (PreferenceUtils.getIntData("openid") == -1) {
            UIUtils.showLoginDialog(context, "请登录后进行收藏");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("type", 2);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.artcollection.example/user/center/cancelCollect", params,
                    new CallBack() {
                        @Override
                        public void onResponse(String response) {
                            view.setEnabled(true);
                            try {
                                BaseBean baseBean = VolleyUtil.formatJson(response, BaseBean.class);
                                if (baseBean.getStatus() == 0) {
                                    view.setSelected(false);
                                    UIUtils.showToast(context, "取消收藏成功");
                                } else UIUtils.showToast(context, "取消收藏失败");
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


    /**
     * Appends a page to the backing list and redraws every row. This is the load-more path; for
     * example, 10 rows plus a page of 10 gives 20 rows, with positions 10 to 19 new.
     */
    public void notifyDataSetChanged(List<ColletedArtworksBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list with the given one, kept by reference, and redraws. This is the
     * refresh path, so page 1 replaces everything loaded before.
     */
    public void notifyDataRefresh(List<ColletedArtworksBean.MsgBean> msgBean) {
        mDatas = msgBean;
        notifyDataSetChanged();
    }
}

/*
 * Binds mixed content entries, photos, videos and articles, to RecyclerView rows with a picture,
 * title and type label, and routes each tap to the matching detail screen by the entry's type
 * string. Rows whose url is blank get one of five bundled images chosen by position instead of a
 * network image. collet and cancelCollet send a GET with the entry id, a fixed type of 2 and the
 * stored openid and token, and set the given view's selected state from the response status. As in
 * the other adapters, the held list is appended to or replaced by the two refresh methods.
 */
package cn.calrevan.artclient.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.calrevan.artclient.detail.bean.ArtistDetailContentBean;
import cn.calrevan.artclient.detail.bean.BaseBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ArtistDetailContentAdapter extends RecyclerView.Adapter<ArtistDetailContentAdapter.ArtistWorksViewHolder> {
    private Context context;
    private List<ArtistDetailContentBean.MsgBean> mDatas;
    /**
     * Sent with each tap so the detail screen gets the current user; photo and article taps put it
     * in the nested bundle, video taps as the flat "USERID" extra.
     */
    private int userId;

    public ArtistDetailContentAdapter(Context context, List<ArtistDetailContentBean.MsgBean> msgBean,int userId) {
        this.context = context;
        mDatas = msgBean;
        this.userId = userId;
    }

    @Override
    public ArtistDetailContentAdapter.ArtistWorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_artistdetail_content, parent, false);
        return new ArtistDetailContentAdapter.ArtistWorksViewHolder(view);
    }

    // Picks one of five placeholder backgrounds by item position.
    private void showRandomBg(SimpleDraweeView img_picture, int position) {
        ArrayList<Integer> pics = new ArrayList<Integer>();
        pics.add(R.mipmap.home_recommend_featured_article_pic1);
        pics.add(R.mipmap.home_recommend_featured_article_pic2);
        pics.add(R.mipmap.home_recommend_featured_article_pic3);
        pics.add(R.mipmap.home_recommend_featured_article_pic4);
        pics.add(R.mipmap.home_recommend_featured_article_pic5);
        // The choice is fixed per position, not random: position 7 gives 7 % 5 = 2, the third
        // image, and neighbouring rows always differ.
        int randomNum = position % 5;
        Glide.with(context).load(pics.get(randomNum)).centerCrop().into(img_picture);
    }
    @Override
    public void onBindViewHolder(ArtistDetailContentAdapter.ArtistWorksViewHolder holder, int position) {
        final ArtistDetailContentBean.MsgBean msgBean = mDatas.get(position);
        String url = msgBean.getUrl();
        // A null or blank url takes the fallback branch, so a recycled row never keeps the
        // previous item's picture.
        if (StringUtils.isNotBlank(url)) {
            Uri uri = Uri.parse(url);
            holder.img_picture.setImageURI(uri);

        } else {
            showRandomBg(holder.img_picture, position);
        }
        holder.tv_artwork_name.setText(msgBean.getTitle());

        // Only "photo" and "video" are matched; every other type value is labelled and opened as
        // an article. A null type throws here, since equals is called on it.
        if(msgBean.getType().equals("photo")){
            holder.tv_type.setText("#图片");
            // Each branch sets its own listener, replacing the one a recycled view held for its
            // earlier item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("title", "作品详情");
                    intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", msgBean.getObjectid());
                    bundle.putInt("userId", userId);
                    intent.putExtra("bundle1" , bundle);
                    context.startActivity(intent);

                }
            });
        }else if(msgBean.getType().equals("video")){
            holder.tv_type.setText("#视频");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Videos go to VideoDetailActivity with flat "id" and "USERID" extras instead
                    // of the nested bundle that DetailActivity takes.
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id", msgBean.getObjectid());
                    intent.putExtra("USERID", userId);
                    context.startActivity(intent);

                }
            });
        }else{
            holder.tv_type.setText("#文章 ");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("title", "文章详情");
                    intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", msgBean.getObjectid());
                    bundle.putInt("userId", userId);
                    intent.putExtra("bundle1" , bundle);
                    context.startActivity(intent);

                }
            });
        }


    }

    /**
     * Asks the server to collect the entry with this id for the stored user. An openid of -1 in
     * preferences marks a logged-out user, who gets a login prompt and no request.
     */
    private void collet(final int id,final View view) {
        // Disabled before anything else so repeated taps cannot send a second request before the
        // first answers; both network callbacks turn it back on.
        view.setEnabled(false);
        if (PreferenceUtils.getIntData("openid") == -1) {
            UIUtils.showLoginDialog(context,"请登录后进行收藏");
        } else {
            HashMap<String,Object> params = new HashMap();
            params.put("id",id);
            params.put("type",2);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.artgallery.example/user/action/userActionToPhoto", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    // Re-enabled before parsing so the view is usable again even if the response
                    // cannot be read.
                    view.setEnabled(true);
                    try {
                        BaseBean baseBean = VolleyUtil.formatJson(response, BaseBean.class);
                        // Status 0 means now collected and status 3 means already collected; both
                        // leave the view selected, and any other status only shows a failure
                        // toast.
                        if (baseBean.getStatus() == 0) {
                            view.setSelected(true);
                            UIUtils.showToast(context, "收藏成功");
                        }else if(3 ==baseBean.getStatus() ){
                            UIUtils.showToast(context, "已经收藏过");
                            view.setSelected(true);

                        }else{
                            UIUtils.showToast(context, "收藏失败");
                        }
                    } catch (FormatJsonException e) {
                        // If the response does not parse as BaseBean, its raw "msg" field is shown
                        // instead; if that read also fails, the exception text goes to
                        // Logs.showToast.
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
     * Same flow as collet against the cancel endpoint, but only status 0 counts as success,
     * clearing the selected state; there is no already-done status.
     */
    private void cancelCollet(final int id, final View view) {
        view.setEnabled(false);
        if (PreferenceUtils.getIntData("openid") == -1) {
            UIUtils.showLoginDialog(context,"请登录后进行收藏");
        } else {
            HashMap<String,Object> params = new HashMap();
            params.put("id",id);
            params.put("type",2);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.artgallery.example/user/center/cancelCollect", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    view.setEnabled(true);
                    try {
                        BaseBean baseBean = VolleyUtil.formatJson(response, BaseBean.class);
                        if (baseBean.getStatus() == 0) {
                            view.setSelected(false);
                            UIUtils.showToast(context, "取消收藏成功");
                        }else{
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
     * Appends a further page to the held list and redraws all rows.
     */
    public void notifyDataSetChanged(List<ArtistDetailContentBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list by reference, for a full reload.
     */
    public void notifyDataRefresh(List<ArtistDetailContentBean.MsgBean> msgBean) {

        mDatas = msgBean;
        notifyDataSetChanged();
    }

    class ArtistWorksViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView img_picture;
        TextView tv_artwork_name;
        TextView tv_type;

        View itemView;

        public ArtistWorksViewHolder(View itemView) {
            super(itemView);
            img_picture = (SimpleDraweeView)itemView.findViewById(R.id.img_picture);
            // The layout's title view has id tv_title, held here as tv_artwork_name.
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_title);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            this.itemView = itemView;
        }


    }

}

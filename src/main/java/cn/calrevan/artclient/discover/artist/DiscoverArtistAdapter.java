/*
 * Shows a vertical list of artist cards. Each card has an avatar, a name, a fan count, a signature
 * and a horizontal strip of that artist's works. The outer adapter holds a list of MsgBean. For
 * each card, onBindViewHolder lays out the nested RecyclerView and gives it a
 * PhotoRecyclerViewAdapter over the artist's info list. Tapping a card opens ArtistDetailActivity
 * for a result; tapping a work opens a detail screen chosen by that work's type. New data can be
 * appended through notifyDataSetChanged(List) or can replace the list through notifyDataRefresh.
 */
package cn.calrevan.artclient.discover.artist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.calrevan.artclient.listener.RecyclerViewBottomAndScrollTenListener;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DiscoverArtistAdapter extends RecyclerView.Adapter<DiscoverArtistAdapter.ArtistViewHolder> {
    /**
     * Held as an Activity, not a plain Context, because card clicks call startActivityForResult.
     * It also serves inflation and Glide in the nested adapter.
     */
    private Activity context;
    /**
     * The caller's list reference is kept as is, so appends made here show up in the caller's
     * list, and the caller's changes show up here.
     */
    private List<DiscoverArtistBean.MsgBean> datas;

    public DiscoverArtistAdapter(Activity context, List<DiscoverArtistBean.MsgBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * This overload appends rather than replaces before a full rebind: for example, 10 items plus
     * a page of 10 gives 20 rows.
     */
    public void notifyDataSetChanged(List<DiscoverArtistBean.MsgBean> datas) {
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply, while RecyclerView itself
        // attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_artist, parent, false);
        return new ArtistViewHolder(view);
    }

    private void showRandomBg(SimpleDraweeView img_picture) {
        ArrayList<Integer> pics = new ArrayList<>();
        pics.add(R.mipmap.home_recommend_featured_article_pic1);
        pics.add(R.mipmap.home_recommend_featured_article_pic2);
        pics.add(R.mipmap.home_recommend_featured_article_pic3);
        pics.add(R.mipmap.home_recommend_featured_article_pic4);
        pics.add(R.mipmap.home_recommend_featured_article_pic5);
        int randomNum = (int) (Math.random() * 5);
        img_picture.setImageResource(pics.get(randomNum));
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        // This runs on every bind, so a recycled holder's strip gets a fresh layout manager before
        // its adapter is swapped below.
        initReclerView(holder.rv_photos);
        final DiscoverArtistBean.MsgBean msgBean = datas.get(position);

        Uri uri = Uri.parse(msgBean.getFace());
        holder.iv_user_icon.setImageURI(uri);
        holder.tv_username.setText(msgBean.getUsername());
        // The count is joined to the suffix, so a followed value of 12 shows as "12个粉丝".
        holder.tv_fans.setText(msgBean.getFollowed() + "个粉丝");
        holder.tv_sign.setText(msgBean.getSign());

        // A null or empty info list clears the adapter, so a recycled card does not keep showing
        // the previous artist's works.
        if (msgBean.getInfo() != null && msgBean.getInfo().size() > 0) {
            PhotoRecyclerViewAdapter mPhotoRecyclerViewAdapter = new PhotoRecyclerViewAdapter(msgBean.getInfo());
            holder.rv_photos.setAdapter(mPhotoRecyclerViewAdapter);

        } else {
            holder.rv_photos.setAdapter(null);
        }

        // The listener is reset on each bind and captures the final msgBean, so a click always
        // refers to the artist currently bound to this card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("userid", msgBean.getId());
                // Request code 101 lets the hosting Activity recognise this return in its own
                // onActivityResult.
                context.startActivityForResult(intent, 101);

            }
        });

    }

    private void initReclerView(RecyclerView mRecyclerView) {

        // With one span in HORIZONTAL orientation, the staggered grid acts as a single
        // horizontally scrolling row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        // GAP_HANDLING_NONE stops the layout manager from moving items around to fill gaps while
        // scrolling.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onScrollTen() {

            }

            @Override
            public void onNOScrollTen() {

            }

            @Override
            public void onBottom() {

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read from whichever list is current, so it follows both the appends and the
        // swap done by notifyDataRefresh.
        return datas.size();
    }

    /**
     * This replaces the reference instead of appending. Later calls to notifyDataSetChanged(List)
     * then add into this new list, which is the caller's object.
     */
    public void notifyDataRefresh(List<DiscoverArtistBean.MsgBean> msgBean) {
        this.datas = msgBean;
        this.notifyDataSetChanged();
    }

    private void follwArtist(int userId, final View view) {
        if (-1 == PreferenceUtils.getIntData("openid")) {
            UIUtils.showLoginDialog(context);
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userIdFollow", userId);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.gallery.example/user/center/follow", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    Logs.d(ArtistDetailActivity.class.getSimpleName(), response);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            UIUtils.showToast(context, "关注成功");
                            view.setSelected(true);
                        } else if (4 == status) {
                            UIUtils.showToast(context, jsonObject.getString("msg"));
                            view.setSelected(true);
                        } else {
                            UIUtils.showToast(context, "关注失败");
                        }
                    } catch (Exception e) {
                        UIUtils.showToast(context, "关注失败");
                    }

                }
            });

        }
    }

    private void cancelFollwArtist(int userId, final View view) {
        if (-1 == PreferenceUtils.getIntData("openid")) {
            UIUtils.showLoginDialog(context);
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userIdFollow", userId);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.gallery.example/user/center/cancelFollow", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    Logs.d(ArtistDetailActivity.class.getSimpleName(), response);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            UIUtils.showToast(context, "取消关注成功");
                            view.setSelected(false);
                        } else if (4 == status) {
                            UIUtils.showToast(context, jsonObject.getString("msg"));
                        } else {
                            UIUtils.showToast(context, "取消关注失败");
                        }
                    } catch (Exception e) {
                        UIUtils.showToast(context, "取消关注失败");
                    }

                }
            });

        }
    }


    class ArtistViewHolder extends RecyclerView.ViewHolder {
        /**
         * This shadows ViewHolder.itemView, but the constructor assigns the same view to both, so
         * either one works.
         */
        View itemView; // 整个item

        RecyclerView rv_photos;
        ImageView iv_user_icon;
        TextView tv_username;
        TextView tv_fans;

        TextView tv_sign;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rv_photos = (RecyclerView) itemView.findViewById(R.id.rv_photos);
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            // The username is bound to the view with id tv_name in item_hot_artist.
            tv_username = (TextView) itemView.findViewById(R.id.tv_name);
            tv_fans = (TextView) itemView.findViewById(R.id.tv_fans);
            tv_sign = (TextView) itemView.findViewById(R.id.tv_sign);
        }
    }

    /**
     * This is an inner, non-static class so it can reach the outer context for inflation, Glide
     * and starting activities.
     */
    class PhotoRecyclerViewAdapter extends RecyclerView.Adapter<PhotoRecyclerViewAdapter.PhotoViewHolder> {
        List<DiscoverArtistBean.MsgBean.InfoBean> mPhotos;

        /**
         * A raw List is taken and stored into a typed field. Its elements must be InfoBean, or the
         * cast fails when mPhotos.get is used in onBindViewHolder.
         */
        public PhotoRecyclerViewAdapter(List photos) {
            this.mPhotos = photos;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hot_artist_photos, parent, false);
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            final DiscoverArtistBean.MsgBean.InfoBean infoBean = mPhotos.get(position);
            holder.tv_name.setText(infoBean.getTitle());
            String url = infoBean.getUrl();
            // A non-null url is loaded straight from its Uri. Otherwise a bundled picture is
            // chosen by position: position 2, for example, loads pic3. Positions 5 and up match no
            // case and leave the image view as it was.
            if (url != null) {

                Uri uri = Uri.parse(url);
                holder.img_picture.setImageURI(uri);
            } else {
                switch (position) {
                    case 0:
                        Glide.with(context).load(R.mipmap.home_recommend_featured_article_pic1).centerCrop().into(holder.img_picture);
                        break;
                    case 1:
                        Glide.with(context).load(R.mipmap.home_recommend_featured_article_pic2).centerCrop().into(holder.img_picture);
                        break;
                    case 2:
                        Glide.with(context).load(R.mipmap.home_recommend_featured_article_pic3).centerCrop().into(holder.img_picture);
                        break;
                    case 3:
                        Glide.with(context).load(R.mipmap.home_recommend_featured_article_pic4).centerCrop().into(holder.img_picture);
                        break;
                    case 4:
                        Glide.with(context).load(R.mipmap.home_recommend_featured_article_pic5).centerCrop().into(holder.img_picture);
                        break;

                }
            }
            // The type string chooses both the label and the click target. Only "photo" and
            // "video" are matched exactly, and any other value falls through to the article
            // branch.
            if (infoBean.getType().equals("photo")) {
                holder.tv_type.setText("#图片");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Photos open DetailActivity in artwork mode with a title extra. The
                        // object id is nested in a Bundle under "bundle1" with the key "ID".
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("title", "作品详情");
                        intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", infoBean.getObjectid());
                        intent.putExtra("bundle1", bundle);
                        context.startActivity(intent);
                    }
                });

            } else if (infoBean.getType().equals("video")) {
                holder.tv_type.setText("#视频");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Videos pass the object id as a top-level "id" extra rather than inside a
                        // bundle, so VideoDetailActivity reads it differently from DetailActivity.
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("id", infoBean.getObjectid());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.tv_type.setText("#文章 ");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Articles use the same bundle layout as photos, but they set no title
                        // extra and use the article mode constant.
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", infoBean.getObjectid());
                        intent.putExtra("bundle1", bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            // mPhotos is never null here, because the outer adapter only builds this adapter for a
            // non-empty info list.
            return mPhotos.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView img_picture;
            TextView tv_type;
            TextView tv_name;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                // The layout must hold a SimpleDraweeView under img_picture, or this cast fails
                // when the holder is created.
                img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
                tv_type = (TextView) itemView.findViewById(R.id.tv_type);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}

/*
 * Binds featured artwork rows with the view count, the name and a picture from the item's own
 * photo url. Tapping a row starts DetailActivity in artwork mode. The item's id and user id go in
 * a nested Bundle under "bundle1", using the same keys as the article adapter. Unlike the article
 * list, each picture follows its item rather than its position.
 */
package cn.calrevan.artclient.home.recommend.featured;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;

import java.util.List;

public class RecommendFeaturedPhotoAdapter extends RecyclerView.Adapter<RecommendFeaturedPhotoAdapter.RecommmendFeaturePhotoViewHolder> {
    private Activity activity;
    /**
     * Kept as the caller's list, not copied; the caller must notify the adapter after changing it.
     */
    private List<RecommendFeaturedPhotoBean.MsgBean> mDatas;

    public RecommendFeaturedPhotoAdapter(FragmentActivity activity, List<RecommendFeaturedPhotoBean.MsgBean> msgBeens) {
        this.activity = activity;
        this.mDatas = msgBeens;
    }

    @Override
    public RecommmendFeaturePhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_recommend_featured_photo, parent, false);
        return new RecommmendFeaturePhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommmendFeaturePhotoViewHolder holder, final int position) {
        // Declared final so the click listener below can read this row's item after binding
        // returns.
        final RecommendFeaturedPhotoBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        String url = msgBean.getPhotourl();
        // The picture is set only when a photo url is present; a null url clears it. The name text
        // and the click handler are always set.
        holder.img_picture.setImageURI(url == null ? null : Uri.parse(url));
        holder.tv_name.setText(msgBean.getName());
        // Each bind replaces the row's listener, so a recycled row opens the item it shows now and
        // not the one from before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("title", "作品详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                Bundle bundle = new Bundle();
                // The receiver must unpack "bundle1" to reach "ID" and "userId". The id passes
                // through Integer.valueOf and is unboxed for putInt.
                bundle.putInt("ID", Integer.valueOf(msgBean.getId()));
                bundle.putInt("userId", msgBean.getUserid());
                intent.putExtra("bundle1", bundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the three child views once, in the constructor, so binding does not search the
     * layout again.
     */
    class RecommmendFeaturePhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView img_picture;
        TextView tv_name;
        TextView tv_viewed;

        public RecommmendFeaturePhotoViewHolder(View itemView) {
            super(itemView);
            img_picture = (ImageView) itemView.findViewById(R.id.img_picture);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
        }
    }
}

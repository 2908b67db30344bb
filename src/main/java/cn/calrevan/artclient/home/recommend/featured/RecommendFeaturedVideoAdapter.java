/*
 * Binds featured video rows with the view count, the title and a background image from the item's
 * url. Tapping a row opens VideoDetailActivity. The id and user id go directly on the intent, with
 * no nested bundle and no title or type extras, unlike the article and photo adapters.
 */
package cn.calrevan.artclient.home.recommend.featured;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.VideoDetailActivity;

import java.util.List;

public class RecommendFeaturedVideoAdapter extends RecyclerView.Adapter<RecommendFeaturedVideoAdapter.RecommmendFeatureVideoViewHolder> {
    private Activity activity;
    private List<RecommendFeaturedVideoBean.MsgBean> mDatas;

    public RecommendFeaturedVideoAdapter(FragmentActivity activity, List<RecommendFeaturedVideoBean.MsgBean> msgBeens) {
        this.activity = activity;
        this.mDatas = msgBeens;
    }

    @Override
    public RecommmendFeatureVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_recommend_featured_video, parent, false);
        return new RecommmendFeatureVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommmendFeatureVideoViewHolder holder, int position) {
        // Declared final so the click listener can read this row's item after onBindViewHolder
        // returns.
        final RecommendFeaturedVideoBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        String url = msgBean.getBackgroundimg();
        // The image is set only when a background image url is present; otherwise it is cleared.
        holder.img_picture.setImageURI(url == null ? null : Uri.parse(url));
        holder.tv_name.setText(msgBean.getTitle());
        // Each bind replaces the listener, so a recycled row opens the video it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoDetailActivity.class);
                // The boxed Integer picks putExtra(String, Serializable); getIntExtra still reads
                // it back as an int under "id".
                intent.putExtra("id", Integer.valueOf(msgBean.getId()));
                // This key is upper case while the id key is lower case, so the receiving side
                // must use "USERID" and "id" exactly.
                intent.putExtra("USERID", msgBean.getUserid());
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
    class RecommmendFeatureVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView img_picture;
        TextView tv_name;
        TextView tv_viewed;

        public RecommmendFeatureVideoViewHolder(View itemView) {
            super(itemView);
            img_picture = (ImageView) itemView.findViewById(R.id.img_picture);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
        }
    }
}

/*
 * Binds featured article rows with the view count, the title and a picture, and a tap opens
 * DetailActivity for that article. The picture comes from the row's position rather than from the
 * item: rows 0 to 4 each get a fixed local URI through a Fresco controller, and later rows stay
 * blank. The click listener captures the bound item and sends its id and user id in a nested
 * Bundle under "bundle1", along with title and type extras. The list is kept by reference, so
 * getItemCount reflects its size at each call.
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
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecommendFeaturedArticleAdapter extends RecyclerView.Adapter<RecommendFeaturedArticleAdapter.RecommmendFeatureArticleViewHolder> {
    private Activity activity;
    /**
     * Kept as the caller's list, not copied; the caller must notify the adapter after changing it.
     */
    private List<RecommendFeaturedArticleBean.MsgBean> mDatas;

    public RecommendFeaturedArticleAdapter(FragmentActivity activity, List<RecommendFeaturedArticleBean.MsgBean> msgBeens) {
        this.activity = activity;
        this.mDatas = msgBeens;
    }

    @Override
    public RecommmendFeatureArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_recommend_featured_article, parent, false);
        return new RecommmendFeatureArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommmendFeatureArticleViewHolder holder, final int position) {
        // Declared final so the anonymous click listener can still read this row's item after
        // binding returns.
        final RecommendFeaturedArticleBean.MsgBean msgBean = mDatas.get(position);
        // The count is turned into text with String.valueOf before it is shown.
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        // The first five items use bundled local images referenced by resource id
        switch (position) {
            case 0:
                // The picture depends only on the position, so reordering the list does not move
                // pictures with their articles. Tap-to-retry lets the user tap the view to reload
                // after a failed load.
                Uri uri1 = Uri.parse("res:///2130903121");
                DraweeController controller1 = Fresco.newDraweeControllerBuilder()
                        .setUri(uri1)
                        .setTapToRetryEnabled(true)
                        .build();
                holder.img_picture.setController(controller1);
                break;
            case 1:
                Uri uri2 = Uri.parse("res:///2130903122");
                DraweeController controller2 = Fresco.newDraweeControllerBuilder()
                        .setUri(uri2)
                        .setTapToRetryEnabled(true)
                        .build();
                holder.img_picture.setController(controller2);
                break;
            case 2:
                Uri uri3 = Uri.parse("res:///2130903123");
                DraweeController controller3 = Fresco.newDraweeControllerBuilder()
                        .setUri(uri3)
                        .setTapToRetryEnabled(true)
                        .build();
                holder.img_picture.setController(controller3);
                break;
            case 3:
                Uri uri4 = Uri.parse("res:///2130903124");
                DraweeController controller4 = Fresco.newDraweeControllerBuilder()
                        .setUri(uri4)
                        .setTapToRetryEnabled(true)
                        .build();
                holder.img_picture.setController(controller4);
                break;
            case 4:
                Uri uri5 = Uri.parse("res:///2130903125");
                DraweeController controller5 = Fresco.newDraweeControllerBuilder()
                        .setUri(uri5)
                        .setTapToRetryEnabled(true)
                        .build();
                holder.img_picture.setController(controller5);
                break;
            // Positions 5 and above clear any image left from an earlier bind of this row.
            default:
                // The cast selects the Uri overload of setImageURI, since a bare null would match
                // more than one overload.
                holder.img_picture.setImageURI((Uri) null);
                break;
        }
        holder.tv_name.setText(msgBean.getTitle());
        // Each bind installs a new listener that replaces the one from the row's earlier bind, so
        // a tap always opens the item bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailActivity.class);
                // The photo adapter uses the same "title" and "TYPE" keys but sends
                // DetailActivity.INTENT_TYPE_ARTWORK.
                intent.putExtra("title", "文章详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                Bundle bundle = new Bundle();
                // "ID" and "userId" are stored inside the nested bundle, not on the intent itself,
                // so the receiver has to read "bundle1" first. The id passes through
                // Integer.valueOf and is unboxed for putInt.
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
    class RecommmendFeatureArticleViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView img_picture;
        TextView tv_name;
        TextView tv_viewed;

        public RecommmendFeatureArticleViewHolder(View itemView) {
            super(itemView);
            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
        }
    }
}

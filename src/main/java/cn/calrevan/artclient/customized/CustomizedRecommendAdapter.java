/*
 * RecyclerView adapter for the recommended artwork list: each row shows title, content, view count
 * and an image loaded from the item's image URL, and tapping a row opens the detail screen for
 * that item's id. The list given to the constructor is kept and mutated in place by load-more,
 * while refresh swaps in a new list.
 */
package cn.calrevan.artclient.customized;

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
import cn.calrevan.artclient.customized.detail.CustomizedDetailActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CustomizedRecommendAdapter extends RecyclerView.Adapter<CustomizedRecommendAdapter.CustomizedViewHolder> {

    private Context context;
    private List<CustomizedRecommendBean.MsgBean> mDatas;

    public CustomizedRecommendAdapter(Context context, List<CustomizedRecommendBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;
    }

    @Override
    public CustomizedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customized, parent, false);
        return new CustomizedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomizedViewHolder holder, int position) {
        final CustomizedRecommendBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getTitle());
        // Removes every tab character from the content before display.
        holder.tv_content.setText(msgBean.getContent().replace("\t", ""));
        // String.valueOf forces the CharSequence overload of setText; setText(int) would read the
        // number as a string resource id.
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));
        Uri uri = Uri.parse(msgBean.getImg());
        holder.img_picture.setImageURI(uri);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomizedDetailActivity.class);
                Bundle bundle = new Bundle();
                // The id travels inside a nested Bundle stored under the extra key bundle1, so the
                // detail screen must read that bundle first and then its ID entry.
                bundle.putInt("ID", Integer.valueOf(msgBean.getId()));
                intent.putExtra("bundle1", bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class CustomizedViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView img_picture;
        TextView tv_artwork_name;
        TextView tv_content;
        TextView tv_viewed;
        View itemView;

        public CustomizedViewHolder(View itemView) {
            super(itemView);
            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
            this.itemView = itemView;
        }
    }

    /**
     * 加载更多
     *
     * @param msgBean
     */
    public void notifyDataSetChanged(List<CustomizedRecommendBean.MsgBean> msgBean) {
        // Appends to the current list rather than copying it, so the list object the caller passed
        // in grows as well.
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * 刷新
     *
     * @param msgBean
     */
    public void notifyDataRefresh(final List<CustomizedRecommendBean.MsgBean> msgBean) {
        // Replaces the reference, so later appends go into this new list.
        this.mDatas = msgBean;
        notifyDataSetChanged();
    }
}

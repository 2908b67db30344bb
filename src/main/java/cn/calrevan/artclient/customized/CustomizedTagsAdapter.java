/*
 * Shows a RecyclerView list of tag message beans. Each row shows the title, the content with tab
 * characters removed, the view count and an optional image, and tapping a row opens
 * CustomizedDetailActivity with that item's id. The adapter keeps the list it was given by
 * reference. notifyDataSetChanged(List) appends to that list and notifyDataRefresh replaces it,
 * and both then redraw every row.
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

import org.apache.commons.lang3.StringUtils;

public class CustomizedTagsAdapter extends RecyclerView.Adapter<CustomizedTagsAdapter.CustomizedViewHolder> {
    /**
     * This is the caller's own list, not a copy, so appending through notifyDataSetChanged(List)
     * changes the list the fragment passed in.
     */
    private List<CustomizedTagsBean.MsgBean> mDatas;
    private Context context;


    public CustomizedTagsAdapter(Context context, List<CustomizedTagsBean.MsgBean> msgBean) {
        this.context = context;
        mDatas = msgBean;
    }

    @Override
    public CustomizedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customized, parent, false);
        return new CustomizedViewHolder(view);


    }

    @Override
    public void onBindViewHolder(CustomizedViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture the bean for this
        // position.
        final CustomizedTagsBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_artwork_name.setText(msgBean.getTitle());
        // Tabs are stripped before display, so "a\tb" shows as "ab".
        holder.tv_content.setText(msgBean.getContent().replace("\t", ""));
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));


        String img = msgBean.getImg();
        // A null or blank image string skips the URI parse and leaves the drawee's current image
        // unchanged.
        if (StringUtils.isNotBlank(img)) {
            Uri uri = Uri.parse(img);
            holder.img_picture.setImageURI(uri);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomizedDetailActivity.class);
                Bundle bundle = new Bundle();
                // The id goes as an int under "ID" inside a nested bundle, and that bundle is
                // stored as the extra "bundle1", so the receiver must unpack both keys.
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


    /**
     * Finds each subview once when a row is inflated, so binding does not repeat findViewById.
     */
    class CustomizedViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView img_picture;
        TextView tv_artwork_name, tv_content, tv_viewed;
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
     * Appends the new page to the held list and then calls the framework's no-argument
     * notifyDataSetChanged, which rebinds all rows rather than just the inserted range.
     */
    public void notifyDataSetChanged(List<CustomizedTagsBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference instead of appending, so earlier items are dropped.
     */
    public void notifyDataRefresh(List<CustomizedTagsBean.MsgBean> msgBean) {
        mDatas = msgBean;
        this.notifyDataSetChanged();
    }
}

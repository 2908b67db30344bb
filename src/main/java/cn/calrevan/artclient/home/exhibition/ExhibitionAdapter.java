/*
 * Binds a list of exhibition items to RecyclerView rows. Each row shows the title, the date range,
 * the place and an image that Glide loads with a placeholder, and tapping a row opens
 * ExhibitionDetailActivity with that item's id. The adapter stores the list reference it is given,
 * so its two update methods differ. One appends to the stored list and the other swaps in a new
 * list, and both then redraw every row.
 */
package cn.calrevan.artclient.home.exhibition;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class ExhibitionAdapter extends RecyclerView.Adapter<ExhibitionAdapter.ExhibitionViewHolder> {

    private List<ExhibitionListBean.MsgBean> mDatas;
    private Context context;

    public ExhibitionAdapter(Context context, List<ExhibitionListBean.MsgBean> msgBean) {
        super();
        this.context = context;
        this.mDatas = msgBean;
    }

    @Override
    public ExhibitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_exhibition, parent, false);
        return new ExhibitionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExhibitionViewHolder holder, int position) {
        // Declared final so the click listener below can capture this item. Each bind installs a
        // new listener, replacing the one left by the row's previous item.
        final ExhibitionListBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_art_name.setText(msgBean.getTitle());
        // Shows the start date followed by the separator 至, then a line break and the end date, so
        // the range takes two lines.
        holder.tv_exhi_date.setText(msgBean.getS_date() + "至\n" + msgBean.getE_date());
        holder.tv_exhi_location.setText(msgBean.getPlace());
        Glide.with(context).load(msgBean.getImg()).placeholder(R.mipmap.default_pic).into(holder.img_big_art);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExhibitionDetailActivity.class);
                // Only the id is passed along; the detail screen fetches everything else itself.
                intent.putExtra(ExhibitionDetailActivity.INTENT_ID, msgBean.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed in must not be null, because this method and onBindViewHolder both
        // dereference it.
        return mDatas.size();
    }

    class ExhibitionViewHolder extends RecyclerView.ViewHolder {
        ImageView img_big_art;
        TextView tv_art_name;
        TextView tv_exhi_date;
        TextView tv_exhi_location;
        /**
         * This field holds the same root view that the base class keeps in its own itemView field,
         * and it hides that field.
         */
        View itemView;

        public ExhibitionViewHolder(View itemView) {
            super(itemView);
            this.img_big_art = (ImageView) itemView.findViewById(R.id.img_big_art);
            this.tv_art_name = (TextView) itemView.findViewById(R.id.tv_art_name);
            this.tv_exhi_date = (TextView) itemView.findViewById(R.id.tv_exhi_date);
            this.tv_exhi_location = (TextView) itemView.findViewById(R.id.tv_exhi_location);
            this.itemView = itemView;
        }
    }

    /**
     * Append path used for paging. It adds the new page to the end of the held list, which is the
     * list object the caller originally passed in, then redraws all rows.
     */
    public void notifyDataSetChanged(List<ExhibitionListBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Replace path used for refresh. Later appends go into this new list.
     */
    public void notifyDataRefresh(List<ExhibitionListBean.MsgBean> msgBean) {
        this.mDatas = msgBean;
        notifyDataSetChanged();
    }
}

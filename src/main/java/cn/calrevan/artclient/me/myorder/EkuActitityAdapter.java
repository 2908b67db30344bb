/*
 * Binds SpecialListBean.MsgBean items to item_home_sepecial rows, each with a title, content text
 * and a center-cropped image loaded through Glide. Tapping a row opens DetailActivity, passing the
 * item id inside a Bundle stored under "bundle1". The adapter keeps the caller's list object
 * itself. notifyDataSetChanged(List) appends into that list, while notifyDataRefresh swaps in a
 * new list, and both then redraw every row.
 */
package cn.calrevan.artclient.me.myorder;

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
import cn.calrevan.artclient.home.sepecial.SpecialListBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class EkuActitityAdapter extends RecyclerView.Adapter<EkuActitityAdapter.SepecailListViewHolder> {

    private Context context;
    private List<SpecialListBean.MsgBean> mdatas;

    public EkuActitityAdapter(Context context, List<SpecialListBean.MsgBean> msgBean) {
        this.context = context;
        this.mdatas = msgBean;
    }


    @Override
    public SepecailListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_sepecial, parent, false);
        return new SepecailListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SepecailListViewHolder holder, int position) {
        // The item is final so the click listener captures the row's current data. Each bind
        // replaces the listener, so a recycled row opens the item it now shows.
        final SpecialListBean.MsgBean msgBean = mdatas.get(position);
        holder.tv_title.setText(msgBean.getTitle());
        holder.tv_dec.setText(msgBean.getContent());
        Glide.with(context).load(msgBean.getImg()).centerCrop().into(holder.iv_pic);
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title","专题详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_SPECIAL);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getId());
                bundle.putInt("userId", -1);
                intent.putExtra("bundle1", bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }


    class SepecailListViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_dec;
        /**
         * This field holds the same view as the base ViewHolder's itemView, passed in through the
         * constructor.
         */
        View itemView;

        public SepecailListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_dec = (TextView) itemView.findViewById(R.id.tv_dec);
        }
    }

    public void notifyDataSetChanged(List<SpecialListBean.MsgBean> msgBean) {
        // This mutates the list object given at construction or by the last notifyDataRefresh,
        // which is also the list inside the parsed bean.
        mdatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    public void notifyDataRefresh(List<SpecialListBean.MsgBean> msgBean) {
        // The reference is replaced, not copied, so later appends go into this new list.
        this.mdatas = msgBean;
        notifyDataSetChanged();
    }

}

/*
 * Binds a list of collected news items to RecyclerView rows. Each row gets its image through
 * Glide, its title, its praise and comment counts, and a formatted time that is shown only when
 * the time is non-blank; tapping a row opens DetailActivity for that item. The owning fragment
 * builds the adapter with a first page, then either appends later pages or swaps in a whole new
 * list, and each change triggers a full redraw.
 */
package cn.calrevan.artclient.me.mycollection.information;

import android.app.Activity;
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
import cn.calrevan.artclient.utils.CommonUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ColleteInformationAdapter extends RecyclerView.Adapter<ColleteInformationAdapter.InforListViewHolder> {


    /**
     * Held as an Activity rather than a plain Context because row clicks call
     * startActivityForResult on it.
     */
    private Activity context;
    /**
     * Backs every position: getItemCount and onBindViewHolder read it directly, so it must be
     * non-null before the RecyclerView asks for rows.
     */
    private List<CollecteInformationBean.MsgBean> mdatas;

    public ColleteInformationAdapter(Activity context, List<CollecteInformationBean.MsgBean> msgBean) {
        this.context = context;
        mdatas = msgBean;
    }


    @Override
    public InforListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent still supplies layout params while the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_infor_list, parent, false);
        return new InforListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InforListViewHolder holder, int position) {
        // Final so the click listener created below can capture this row's item.
        final CollecteInformationBean.MsgBean msgBean = mdatas.get(position);
        Glide.with(context).load(msgBean.getImg()).into(holder.img_photo);
        holder.tv_news_title.setText(msgBean.getTitle());
        String dtime = CommonUtils.getDtime(msgBean.getObaddtime());
        // Concatenating with an empty string turns the count into a String, so setText shows it as
        // text; if the getter returns an int, that int would otherwise be taken as a resource id.
        holder.tv_praise.setText(msgBean.getPraise() + "");
        holder.tv_comment.setText(msgBean.getComment() + "");

        // Both branches set visibility because holders are recycled: a row once bound with a blank
        // time would otherwise stay hidden when reused.
        if (StringUtils.isNotBlank(dtime)) {
            holder.tv_news_time.setVisibility(View.VISIBLE);
            holder.tv_news_time.setText(dtime);
        } else {
            holder.tv_news_time.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind, so a recycled view opens the item now shown in it,
        // not its previous one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", "资讯详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_INFORMATION);
                Bundle bundle = new Bundle();
                // The detail screen receives the item's id from getCid and a userId of -1, nested
                // in a bundle stored under "bundle1".
                bundle.putInt("ID", msgBean.getCid());
                bundle.putInt("userId", -1);
                intent.putExtra("bundle1", bundle);
                context.startActivityForResult(intent, 103);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }

    /**
     * Appends a page to the held list, then redraws every row; it overloads the framework's
     * no-argument notifyDataSetChanged, which it calls.
     */
    public void notifyDataSetChanged(List<CollecteInformationBean.MsgBean> msgBean) {
        mdatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    public void notifyDataRefresh(List<CollecteInformationBean.MsgBean> msgBean) {
        // Replaces the reference, so from here on every position is read from the new list.
        mdatas = msgBean;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's child views once at creation, so binding only sets their content.
     */
    class InforListViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        ImageView img_photo;
        TextView tv_news_title,
                tv_praise,
                tv_comment,
                tv_news_time;
        View ll_threepic;
        ImageView img_big_photo;

        public InforListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
            tv_news_title = (TextView) itemView.findViewById(R.id.tv_news_title);
            tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_news_time = (TextView) itemView.findViewById(R.id.tv_news_time);
            ll_threepic = itemView.findViewById(R.id.ll_threepic);
            img_big_photo = (ImageView) itemView.findViewById(R.id.img_big_photo);

        }
    }
}

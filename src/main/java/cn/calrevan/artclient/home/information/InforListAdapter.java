/*
 * Binds a list of information items into RecyclerView rows, each showing a photo loaded with
 * Glide, a title, praise and comment counts, and a time string that is hidden when blank. A tap on
 * a row starts DetailActivity for a result through the Activity passed in, with the item's id in a
 * nested bundle. The list is kept as the reference it was given: notifyDataSetChanged(List)
 * appends a page to it, and notifyDataRefresh swaps in a new list.
 */
package cn.calrevan.artclient.home.information;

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

public class InforListAdapter extends RecyclerView.Adapter<InforListAdapter.InforListViewHolder> {
    /**
     * Typed as Activity, not Context, because the row click needs startActivityForResult.
     */
    private Activity context;
    /**
     * Held as passed, with no copy made here, so appends in notifyDataSetChanged(List) also change
     * the caller's list; it must be non-null, since getItemCount calls size() on it.
     */
    private List<InforListBean.MsgBean> mdatas;

    public InforListAdapter(Activity context,List<InforListBean.MsgBean> msgBean) {
        this.context = context;
        this.mdatas = msgBean;
    }

    @Override
    public InforListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, and
        // leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_infor_list, parent, false);
        return new InforListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InforListViewHolder holder, int position) {
        final InforListBean.MsgBean msgBean = mdatas.get(position);
        Glide.with(context).load(msgBean.getPhoto1()).into(holder.img_photo);
        holder.tv_news_title.setText(msgBean.getTitle());
        String dtime = CommonUtils.getDtime(msgBean.getAddtime());
        // Concatenating with an empty string turns the count into text, so setText shows the
        // number itself.
        holder.tv_praise.setText(""+msgBean.getPraise());
        holder.tv_comment.setText(""+msgBean.getComment());
        // isNotBlank is false for null, empty or whitespace-only strings; both branches set
        // visibility because holders are recycled, and a reused row would otherwise keep the
        // previous item's state.
        if (StringUtils.isNotBlank(dtime)){
            holder.tv_news_time.setVisibility(View.VISIBLE);
            holder.tv_news_time.setText(dtime);
        }else {
            holder.tv_news_time.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and replaces the recycled view's old one; the final
        // msgBean ties the click to this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title","展讯详情");
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_INFORMATION);
                Bundle bundle = new Bundle();
                // The item id and a userId of -1 go in the nested "bundle1" bundle, while title
                // and TYPE are plain extras.
                bundle.putInt("ID", msgBean.getId());
                bundle.putInt("userId", -1);
                intent.putExtra("bundle1", bundle);
                // Request code 100 goes to the Activity passed in, so any result reaches that
                // Activity's onActivityResult, which hands it on to its lists.
                context.startActivityForResult(intent, 100);
            }
        });
    }


    @Override
    public int getItemCount() {

        return mdatas.size();
    }

    /**
     * Overloads the framework's no-argument notifyDataSetChanged: it appends the page without
     * filtering duplicates, then redraws every row.
     */
    public void notifyDataSetChanged(List<InforListBean.MsgBean> msgBean){
        this.mdatas.addAll(msgBean);
        notifyDataSetChanged();

    }
    public void notifyDataRefresh(List<InforListBean.MsgBean> msgBean){
        // Swaps the reference; later appends go into this new list.
        this.mdatas  = msgBean;
        notifyDataSetChanged();

    }
    /**
     * Finds each row's views once at inflation, so binding does not search the view tree again.
     */
    class InforListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shadows ViewHolder's own itemView field with the same view.
         */
        View itemView;

        ImageView img_photo;
        TextView tv_news_title;
        TextView tv_praise;
        TextView tv_comment;
        TextView tv_news_time;
        View ll_threepic;
        ImageView img_big_photo;

        public InforListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            img_photo = itemView.findViewById(R.id.img_photo);
            tv_news_title = itemView.findViewById(R.id.tv_news_title);
            tv_praise = itemView.findViewById(R.id.tv_praise);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_news_time = itemView.findViewById(R.id.tv_news_time);
            ll_threepic = itemView.findViewById(R.id.ll_threepic);
            img_big_photo = itemView.findViewById(R.id.img_big_photo);


        }
    }
}

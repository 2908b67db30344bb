/*
 * Binds ExhibitionMyOrderBean.MsgBean items to item_me_myorder_exhibition rows, each showing a
 * date range, a title and a center-cropped image loaded through Glide. Tapping a row opens
 * ExhibitionDetailActivity with the item id as the "id" extra. The adapter holds the caller's list
 * object directly. notifyDataSetChanged(List) appends to it, while notifyDataRefresh replaces the
 * reference, and both then redraw all rows.
 */
package cn.calrevan.artclient.me.myorder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.home.exhibition.ExhibitionDetailActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class ExhibitionMyorderAdapter extends RecyclerView.Adapter<ExhibitionMyorderAdapter.ArtistRankingViewHolder> {

    private Context context;
    private List<ExhibitionMyOrderBean.MsgBean> mDatas;

    public ExhibitionMyorderAdapter(Context context, List<ExhibitionMyOrderBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;
    }


    @Override
    public ArtistRankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_me_myorder_exhibition, parent, false);
        return new ArtistRankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistRankingViewHolder holder, int position) {
        // The item is final so the click listener built for this bind opens the exhibition the row
        // currently shows, even after recycling.
        final ExhibitionMyOrderBean.MsgBean msgBean = mDatas.get(position);
        // The start and end dates are joined with " 至 ". For example, a start of "A" and an end of
        // "B" displays as "A 至 B".
        holder.tv_addtime.setText(msgBean.getS_date() + " 至 " + msgBean.getE_date());
        holder.tv_msg_name.setText(msgBean.getTitle());
        Glide.with(context).load(msgBean.getImg()).centerCrop().into(holder.iv_photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExhibitionDetailActivity.class);
                intent.putExtra("id", msgBean.getId());
                context.startActivity(intent);
            }
        });
    }

    private String getNumber(int position) {
        String number = String.valueOf(position + 1);
        if (number.length() < 2) {
            number = "0" + number;
        }
        return number;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ArtistRankingViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_photo;
        private TextView tv_msg_name;
        private TextView tv_addtime;
        /**
         * This field holds the same view as the base ViewHolder's itemView.
         */
        View itemView;

        public ArtistRankingViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_msg_name = (TextView) itemView.findViewById(R.id.tv_msg_name);
            tv_addtime = (TextView) itemView.findViewById(R.id.tv_addtime);
            this.itemView = itemView;
        }
    }

    public void notifyDataSetChanged(List<ExhibitionMyOrderBean.MsgBean> msgBean) {
        // This appends into the list given at construction or by the last refresh, which is the
        // same object as the parsed bean's list.
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    public void notifyDataRefresh(List<ExhibitionMyOrderBean.MsgBean> msgBean) {
        // The list reference is swapped, not copied, so later appends modify this new list.
        this.mDatas = msgBean;
        notifyDataSetChanged();
    }


}

/*
 * Binds ranked artworks to grid cells showing a two-digit rank, a title and a photo, and opens the
 * artwork detail screen when a cell is tapped. The rank is derived from the cell position. The
 * activity supplies the list through the constructor or replaces it through notifyDataRefresh.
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

import com.bumptech.glide.Glide;

import java.util.List;

public class ArtworkRankingAdapter extends RecyclerView.Adapter<ArtworkRankingAdapter.ArtistRankingViewHolder> {
    /**
     * Kept by reference: appending through notifyDataSetChanged(List) also changes the list object
     * the caller passed in.
     */
    private List<ArtworkRankingBean.MsgBean> mDatas;

    private Context context;

    public ArtworkRankingAdapter(Context context, List<ArtworkRankingBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;

    }

    @Override
    public ArtworkRankingAdapter.ArtistRankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_me_myorder_artworkrank, parent,
                false);

        return new ArtistRankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ArtworkRankingAdapter.ArtistRankingViewHolder holder, int position) {
        final ArtworkRankingBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_number.setText(getNumber(position));
        holder.tv_title.setText(msgBean.getName());
        // The photo URL is loaded and center-cropped straight into the cell's image view.
        Glide.with(context)
                .load(msgBean.getPhotourl())
                .centerCrop()
                .into(holder.iv_photo);
        // The listener is set again on each bind so a recycled cell opens its current artwork.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("title", msgBean.getName());
                intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                Bundle bundle = new Bundle();
                bundle.putInt("ID", msgBean.getId());
                // A userid of 0 falls back to the artwork id: userid 0 with id 57 sends userId 57,
                // while userid 12 sends 12.
                bundle.putInt("userId", msgBean.getUserid()==0?msgBean.getId():msgBean.getUserid());
                intent.putExtra("bundle1", bundle);
                context.startActivity(intent);
            }
        });


    }

    /**
     * Position 0 becomes "01", 9 becomes "10", and positions from 99 up print as plain numbers
     * such as "100".
     */
    private String getNumber(int position) {
        String number = String.valueOf(position+1);
        if(number.length()<2){
            number = "0"+number;
        }
        return  number;
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void notifyDataSetChanged(List<ArtworkRankingBean.MsgBean> msgBean) {
        // Appends to the held list and redraws all cells.
        mDatas.addAll(msgBean);
        this.notifyDataSetChanged();

    }

    public void notifyDataRefresh(List<ArtworkRankingBean.MsgBean> msgBean) {
        // Replaces the held reference with the new list and redraws all cells.
        mDatas = msgBean;
        this.notifyDataSetChanged();
    }


    class ArtistRankingViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        private ImageView iv_photo;
        private TextView tv_number;
        private TextView tv_title;
        private TextView tv_addtime;

        public ArtistRankingViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_addtime = (TextView) itemView.findViewById(R.id.tv_addtime);
            this.itemView = itemView;
        }
    }
}

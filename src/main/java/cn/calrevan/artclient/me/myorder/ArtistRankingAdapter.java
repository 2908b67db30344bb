/*
 * Binds ranked artist entries to rows of avatar, two-digit rank, name and signature, and opens the
 * artist's detail screen when a row is tapped. The rank comes from the row position, not from the
 * data. The activity either hands it a list in the constructor or swaps the list later through
 * notifyDataRefresh.
 */
package cn.calrevan.artclient.me.myorder;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArtistRankingAdapter extends RecyclerView.Adapter<ArtistRankingAdapter.ArtistRankingViewHolder> {
    /**
     * Held by reference, not copied: appends through notifyDataSetChanged(List) grow the caller's
     * list object as well.
     */
    private List<ArtistRankingBean.MsgBean> mDatas;

    private Context context;

    public ArtistRankingAdapter(Context context, List<ArtistRankingBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;

    }

    @Override
    public ArtistRankingAdapter.ArtistRankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_me_myorder_artistrank, parent,
                false);

        return new ArtistRankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ArtistRankingAdapter.ArtistRankingViewHolder holder, int position) {
        final ArtistRankingBean.MsgBean msgBean = mDatas.get(position);
        // Positions 0, 1 and 2 get red, blue and greenyellow rank numbers; every other row gets
        // the layout's own color back.
        if (position == 0) {
            holder.tv_number.setTextColor(context.getResources().getColor(R.color.red));
        } else if (1 == position) {
            holder.tv_number.setTextColor(context.getResources().getColor(R.color.blue));
        } else if (2 == position) {
            holder.tv_number.setTextColor(context.getResources().getColor(R.color.greenyellow));
        } else {
            // The reset is needed because a recycled holder that last showed a top-three row would
            // otherwise keep its highlight color.
            holder.tv_number.setTextColor(holder.defaultNumberColors);
        }
        holder.tv_msg_name.setText(msgBean.getUsername());
        holder.tv_number.setText(getNumber(position));
        String sign = msgBean.getSign();
        // isBlank covers null, empty and whitespace-only signatures, all of which fall back to the
        // fixed slogan.
        holder.tv_sign.setText(StringUtils.isBlank(sign) ? "我喜欢艺术，所以我在艺苑" : sign);
        // The avatar is loaded as a center-cropped bitmap, and setResource wraps it in a circular
        // drawable so it shows as a round icon.
        Glide.with(context)
                .load(msgBean.getFace())
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.iv_icon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.iv_icon.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // A new listener is set on each bind so the click captures this row's entry and not that
        // of a recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("userid", msgBean.getId());
                intent.putExtra("username", msgBean.getUsername());
                context.startActivity(intent);
            }
        });


    }

    /**
     * Pads single digits with a leading zero: position 0 gives "01", position 9 gives "10",
     * position 99 gives "100".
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

    /**
     * Appends to the current list and redraws every row.
     */
    public void notifyDataSetChanged(List<ArtistRankingBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        this.notifyDataSetChanged();

    }

    public void notifyDataRefresh(List<ArtistRankingBean.MsgBean> msgBean) {
        // The reference is replaced, not merged, so later appends go into this new list.
        mDatas = msgBean;
        this.notifyDataSetChanged();
    }


    class ArtistRankingViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        private ImageView iv_icon;
        private TextView tv_number;
        private ColorStateList defaultNumberColors;
        private TextView tv_msg_name;
        private TextView tv_sign;

        public ArtistRankingViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            // The layout's default color is captured before any bind changes it, so
            // onBindViewHolder can restore it.
            defaultNumberColors = tv_number.getTextColors();
            tv_msg_name = (TextView) itemView.findViewById(R.id.tv_msg_name);
            tv_sign = (TextView) itemView.findViewById(R.id.tv_sign);
            this.itemView = itemView;
        }
    }
}

/*
 * Binds a list of latest-interaction items to rows that show user name, title, time and action
 * text. Title colors cycle through six colors by position. Tapping the user name opens
 * ArtistDetailActivity for the sender, and tapping the title opens a detail screen chosen by the
 * item's type_t. The list can be extended in place or swapped for another, and either way the
 * whole list is redrawn.
 */
package cn.calrevan.artclient.me.zuixinhudong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

/**
 * 最新互动Adapter
 */
public class ZuiXinHuDongAdapter extends RecyclerView.Adapter<ZuiXinHuDongAdapter.ZuixinHuDongViewHolder> {
    /**
     * Activity used to inflate rows, read colors and start detail screens.
     */
    private Activity context;
    /**
     * Kept by reference, not copied, so appending also changes the list the caller passed in.
     */
    private List<ZuixinHuDongBean.MsgBean> mDatas;
    private Dialog alertDialog;
    private SweetAlertDialog mSweetAlertDialog;
    private int userId;

    public ZuiXinHuDongAdapter(Activity context, List<ZuixinHuDongBean.MsgBean> msgBean, int userId) {
        this.context = context;
        this.mDatas = msgBean;
        this.userId = userId;
    }

    @Override
    public ZuixinHuDongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_zuixinhudong, parent, false);
        return new ZuixinHuDongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ZuixinHuDongViewHolder holder, int position) {
        final ZuixinHuDongBean.MsgBean msgBean = mDatas.get(position);
        // Color index is position modulo 6, so every position hits one of the six cases; position
        // 7 gives 1 and uses zuixinhudongcolor2.
        switch (position % 6) {
            case 0:
                holder.tv_content.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor1));
                break;
            case 1:
                holder.tv_content.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor2));
                break;
            case 2:
                holder.tv_content.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor3));
                break;
            case 3:
                holder.tv_content.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor4));
                break;
            case 4:
                holder.tv_content.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor5));
                break;
            case 5:
                holder.tv_content.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor6));
                break;
        }
        holder.tv_username.setText(msgBean.getUsername());
        // A non-null title is cast to String, so any value present must be a String; a missing
        // title falls back to the literal 资讯.
        Object title = msgBean.getObjectTitle();
        if (title != null)
            holder.tv_content.setText((String) title);
        else
            holder.tv_content.setText("资讯");
        holder.tv_addtime.setText(msgBean.getAddtime());
        holder.tv_action.setText(msgBean.getContent());
        // Listeners are set on every bind because holders are reused; the final msgBean ties each
        // click to the item bound at that moment.
        holder.tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // Passes the sender's id and name to the artist screen.
                intent.putExtra("userid", msgBean.getFrom_userid());
                intent.putExtra("username", msgBean.getUsername());
                context.startActivity(intent);
            }
        });

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1, 2, 3 and 9 open a screen, and any other type_t makes the tap do
                // nothing. The video screen gets the id and recipient id as plain extras. The
                // DetailActivity cases put them in a bundle1 Bundle together with a TYPE and a
                // title.
                switch (msgBean.getType_t()) {
                    case 1: // 视频
                        // video
                        Intent videoIntent = new Intent(context, VideoDetailActivity.class);
                        videoIntent.putExtra("id", msgBean.getObjectid());
                        videoIntent.putExtra("USERID", msgBean.getTo_userid());
                        context.startActivity(videoIntent);
                        break;
                    case 2: // 作品
                        Intent detailIntent = new Intent(context, DetailActivity.class);
                        detailIntent.putExtra("title","作品详情");
                        detailIntent.putExtra("TYPE",DetailActivity.INTENT_TYPE_ARTWORK);
                        Bundle detailBundle = new Bundle();
                        detailBundle.putInt("ID", msgBean.getObjectid());
                        detailBundle.putInt("userId",msgBean.getTo_userid());
                        detailIntent.putExtra("bundle1", detailBundle);
                        context.startActivity(detailIntent);
                        break;
                    case 3: // 文章
                        //acticle
                        Intent articleIntent = new Intent(context, DetailActivity.class);
                        articleIntent.putExtra("title","文章详情");
                        articleIntent.putExtra("TYPE",DetailActivity.INTENT_TYPE_ARTICLE);
                        Bundle articleBundle = new Bundle();
                        articleBundle.putInt("ID", msgBean.getObjectid());
                        articleBundle.putInt("userId",msgBean.getTo_userid());
                        articleIntent.putExtra("bundle1", articleBundle);
                        context.startActivity(articleIntent);
                        break;
                    case 9:
                        //news
                        Intent newsIntent = new Intent(context, DetailActivity.class);
                        newsIntent.putExtra("title","资讯详情");
                        newsIntent.putExtra("TYPE",DetailActivity.INTENT_TYPE_INFORMATION);
                        Bundle newsBundle = new Bundle();
                        newsBundle.putInt("ID", msgBean.getObjectid());
                        // News items pass -1 as userId instead of the item's recipient.
                        newsBundle.putInt("userId",-1);
                        newsIntent.putExtra("bundle1", newsBundle);
                        context.startActivity(newsIntent);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }



    /**
     * Appends a page to the current list and redraws every row; 10 rows plus 5 new ones gives 15.
     */
    public void notifyDataSetChanged(List<ZuixinHuDongBean.MsgBean> msgBean) {
        this.mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Takes the given list by reference, so later appends go into that list.
     */
    public void notifyDataRefresh(List<ZuixinHuDongBean.MsgBean> msgBean) {
        this.mDatas = msgBean;
        notifyDataSetChanged();
    }

    /**
     * Caches the four text views once at creation, so binding does no repeated findViewById calls.
     */
    class ZuixinHuDongViewHolder extends RecyclerView.ViewHolder {
        TextView tv_username;
        TextView tv_content;
        TextView tv_addtime;
        TextView tv_action;
        View itemView;

        public ZuixinHuDongViewHolder(View itemView) {
            super(itemView);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_addtime = (TextView) itemView.findViewById(R.id.tv_addtime);
            tv_action = (TextView) itemView.findViewById(R.id.tv_action);
            this.itemView = itemView;
        }
    }

}

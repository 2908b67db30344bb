/*
 * Binds a list of interaction records to item_zuixinhudong rows. Each row shows the sender, a verb
 * chosen from action_type and type, the title, an optional comment text and the time. The title
 * colour cycles through six colours by position. Tapping the name opens the sender's artist page,
 * and tapping the title opens a detail screen chosen by type. mDatas is shared by both update
 * methods: notifyDataSetChanged appends to it, and notifyDataRefresh swaps it for a new list.
 */
package cn.calrevan.artclient.me.zuixin.zuixinhudong;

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
 * 最新互动adapter
 *
 */
public class NewDynamicAdapter extends RecyclerView.Adapter<NewDynamicAdapter.ZuixinHuDongViewHolder> {


    /**
     * Must be an Activity because it is used both to inflate rows and to start the detail screens.
     */
    private Activity context;
    /**
     * Holds the caller's list by reference and never copies it, so appends change the list that
     * was passed in.
     */
    private List<NewDynamicBean.MsgBean> mDatas;
    private SweetAlertDialog mSweetAlertDialog;
    private Dialog alertDialog;
    private int userId;

    public NewDynamicAdapter(Activity context, List<NewDynamicBean.MsgBean> msgBean, int userId) {

        this.context = context;
        this.mDatas = msgBean;
        this.userId = userId;

    }

    @Override
    public ZuixinHuDongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zuixinhudong, parent, false);
        return new ZuixinHuDongViewHolder(view);


    }


    @Override
    public void onBindViewHolder(ZuixinHuDongViewHolder holder, int position) {
        final NewDynamicBean.MsgBean msgBean = mDatas.get(position);
        // The colour repeats every six rows. For example, position 7 gives 7 % 6 = 1, so it uses
        // zuixinhudongcolor2, and positions 0 and 6 share zuixinhudongcolor1.
        switch (position % 6) {
            case 0:

                holder.tv_title.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor1));
                break;
            case 1:
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor2));
                break;
            case 2:
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor3));
                break;
            case 3:
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor4));
                break;
            case 4:
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor5));
                break;
            case 5:
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.zuixinhudongcolor6));
                break;

        }
        holder.tv_username.setText(msgBean.getFrom_username());
        holder.tv_title.setText(msgBean.getTitle());

        // A comment shows its text and a "commented" verb; a collect hides the text and uses a
        // "collected" verb. A follow hides the text and overwrites the title set above with "我". A
        // type other than photo, article or video sets no verb, and neither does an action_type
        // outside these three.
        String action_type = msgBean.getAction_type();
        String type = msgBean.getType();
        if(action_type.equals("comment")){
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(msgBean.getContent());
            if(type.equals("photo")){
                holder.tv_action.setText("评论了作品");
            }else if(type.equals("article")){
                holder.tv_action.setText("评论了文章");
            }else if(type.equals("video")){
                holder.tv_action.setText("评论了视频");
            }
        }else if(action_type.equals("collect")){
            holder.tv_content.setVisibility(View.GONE);
            if(type.equals("photo")){
                holder.tv_action.setText("收藏了作品");
            }else if(type.equals("article")){
                holder.tv_action.setText("收藏了文章");
            }else if(type.equals("video")){
                holder.tv_action.setText("收藏了视频");
            }
        }else if(action_type.equals("follow")){
            holder.tv_content.setVisibility(View.GONE);
            holder.tv_action.setText("关注了");
            holder.tv_title.setText("我");
        }


        holder.tv_addtime.setText(msgBean.getAddtime());

        // msgBean is final, so each listener keeps the item bound at that moment. Every bind
        // replaces the listener, so a reused holder opens the right sender.
        holder.tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // Sends the sender's id and name, not the current user's.
                intent.putExtra("userid", msgBean.getFrom_userid());
                intent.putExtra("username", msgBean.getFrom_username());
                context.startActivity(intent);
            }
        });
        // Photo and article both open DetailActivity with a "bundle1" Bundle that holds ID (the
        // object id) and userId (the sender id); they differ only in title and TYPE. Video opens
        // VideoDetailActivity with flat "id" and "USERID" extras. Any other type does nothing.
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgBean.getType().equals("photo")) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("title", "作品详情");
                    intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", msgBean.getObjectid());
                    bundle.putInt("userId", msgBean.getFrom_userid());
                    intent.putExtra("bundle1", bundle);
                    context.startActivity(intent);
                } else if(msgBean.getType().equals("video")) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id", msgBean.getObjectid());
                    intent.putExtra("USERID", msgBean.getFrom_userid());
                    context.startActivity(intent);
                }else if (msgBean.getType().equals("article")) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("title", "文章详情");
                    intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", msgBean.getObjectid());
                    bundle.putInt("userId", msgBean.getFrom_userid());
                    intent.putExtra("bundle1", bundle);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Appends in place and redraws everything. For example, 10 shown rows plus a 5-item page gives
     * 15 rows.
     */
    public void notifyDataSetChanged(List<NewDynamicBean.MsgBean> msgBean) {
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference, so later appends go into this new list and not the old one.
     */
    public void notifyDataRefresh(List<NewDynamicBean.MsgBean> msgBean) {
        mDatas = msgBean;
        notifyDataSetChanged();
    }





    /**
     * viewholder
     */
    class ZuixinHuDongViewHolder extends RecyclerView.ViewHolder {

        TextView tv_username;
        TextView tv_content;
        TextView tv_addtime;
        TextView tv_action;
        TextView tv_title;
        View itemView;

        /**
         * Looks up the five text views once per inflated row, so onBindViewHolder only sets their
         * text, colour, visibility and listeners.
         */
        public ZuixinHuDongViewHolder(View itemView) {
            super(itemView);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_addtime = (TextView) itemView.findViewById(R.id.tv_addtime);
            tv_action = (TextView) itemView.findViewById(R.id.tv_action);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            this.itemView = itemView;
        }

    }
}

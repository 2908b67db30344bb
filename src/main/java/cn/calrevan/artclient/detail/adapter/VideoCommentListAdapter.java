/*
 * Fills a list of video comments, one row per comment, with its time, the sender's name and its
 * text. The adapter only reads the list it is given, inflates every row from one layout and
 * attaches no click handling.
 */
package cn.calrevan.artclient.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.bean.VideoCommentListBean;

import java.util.List;

/**
 * 视频评论列表适配器
 */
public class VideoCommentListAdapter extends RecyclerView.Adapter<VideoCommentListAdapter.VideoCommentListViewHolder> {

    private Context context;
    private List<VideoCommentListBean.MsgBean> mDatas;
    private EditText et_comment;

    /**
     * The field holds the caller's list object, so changes to that list show once the adapter is
     * notified.
     */
    public VideoCommentListAdapter(Context context, List<VideoCommentListBean.MsgBean> msgBeans, EditText et_comment) {
        this.context = context;
        this.mDatas = msgBeans;
        this.et_comment = et_comment;

    }

    @Override
    public VideoCommentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_comment_list, parent, false);
        return new VideoCommentListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoCommentListViewHolder holder, int position) {
        // Each bind sets only the time, name and content views.
        VideoCommentListBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_addtime.setText(msgBean.getAddtime());
        holder.tv_my_name.setText(msgBean.getFromUserName());
        holder.tv_comment_content.setText(msgBean.getContent());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return mDatas.size();
    }

    class VideoCommentListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_user_icon;
        private TextView tv_my_name, tv_addtime, tv_reply, tv_comment_content;

        /**
         * Finds all five views once per created row.
         */
        public VideoCommentListViewHolder(View itemView) {
            super(itemView);
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_my_name = (TextView) itemView.findViewById(R.id.tv_my_name);
            // The comment time is shown in the view with id tv_good.
            tv_addtime = (TextView) itemView.findViewById(R.id.tv_good);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            tv_comment_content = (TextView) itemView.findViewById(R.id.tv_comment_content);
        }
    }
}

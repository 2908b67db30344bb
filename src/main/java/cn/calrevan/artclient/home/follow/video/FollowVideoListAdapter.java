/*
 * Binds followed-video entries into rows showing title, view count, author name, cover image and
 * author avatar. Tapping a row opens VideoDetailActivity for result 222, and tapping the avatar
 * opens ArtistDetailActivity. The adapter keeps the list object it is given:
 * notifyDataSetChanged(List) appends to that list, while notifyDataRefresh swaps in a new one.
 * Both then rebind all rows.
 */
package cn.calrevan.artclient.home.follow.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FollowVideoListAdapter extends RecyclerView.Adapter<FollowVideoListAdapter.FollowVideoListViewHolder> {

    /**
     * The list object supplied by the caller, not a copy; appends change that same list.
     */
    private List<FollowVideoListBean.MsgBean> mDatas;
    /**
     * An Activity rather than a plain Context, because the row click calls startActivityForResult.
     */
    private Activity context;

    public FollowVideoListAdapter(Activity context, List<FollowVideoListBean.MsgBean> msgBean) {
        this.context = context;
        this.mDatas = msgBean;
    }

    @Override
    public FollowVideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_follow_video, parent, false);
        return new FollowVideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowVideoListViewHolder holder, final int position) {

        final FollowVideoListBean.MsgBean msgBean = mDatas.get(position);

        holder.tv_artwork_name.setText(msgBean.getTitle());//作品名称
        // Converted to a String so setText shows the count as text; a bare int would be taken as a
        // string resource id.
        holder.tv_viewed.setText(String.valueOf(msgBean.getView()));//浏览次数
        holder.tv_username.setText(msgBean.getUsername());//作者名称
        String backgroundimg = msgBean.getBackgroundimg();
        // Blank URLs clear the view, so it does not keep the image of a previously bound item.
        if (StringUtils.isNotBlank(backgroundimg)) {
            Uri uri = Uri.parse(backgroundimg);
            holder.img_picture.setImageURI(uri);
        } else {
            holder.img_picture.setImageURI((Uri) null);
        }
        String face = msgBean.getFace();
        // The avatar follows the same blank-URL rule as the cover image.
        if (StringUtils.isNotBlank(face)) {
            holder.iv_user_icon.setImageURI(Uri.parse(face));
        } else {
            holder.iv_user_icon.setImageURI((Uri) null);
        }
        //点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(msgBean.getId()));
                intent.putExtra("USERID", msgBean.getUserid());
                // Request code 222 is the one FollowVideoFragment's onActivityResult answers with
                // a refresh; the result is delivered to this Activity.
                context.startActivityForResult(intent,222);
            }
        });
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // This target reads the author id under the lowercase key "userid", while the
                // video screen gets it as "USERID".
                intent.putExtra("userid", Integer.valueOf(msgBean.getUserid()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is held now, which is the replacement list after
        // notifyDataRefresh.
        return mDatas.size();
    }

    /**
     * 根据LIST更新
     * @param msgBean
     */
    public void notifyDataSetChanged(List<FollowVideoListBean.MsgBean> msgBean) {
        // Appends to the currently held list, then rebinds every row rather than only the inserted
        // range.
        mDatas.addAll(msgBean);
        notifyDataSetChanged();
    }

    public void notifyDataRefresh(List<FollowVideoListBean.MsgBean> msgBean) {
        // Replaces the list reference, so later appends go into this new list.
        this.mDatas = msgBean;
        notifyDataSetChanged();
    }

    class FollowVideoListViewHolder extends RecyclerView.ViewHolder {


        SimpleDraweeView img_picture;
        SimpleDraweeView iv_user_icon;
        TextView tv_artwork_name;//作品名称
        TextView tv_username;//用户名称
        TextView tv_viewed;//观看次数
        View itemView;
        public FollowVideoListViewHolder(View itemView) {
            super(itemView);
            img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);//图片
            iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);//用户头像
            tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_artwork_name);//作品名称
            // The author name is bound to the view with id tv_content.
            tv_username = (TextView) itemView.findViewById(R.id.tv_content);//用户名称
            tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);//观看次数
            this.itemView = itemView;
        }
    }
}

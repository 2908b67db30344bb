/*
 * Binds the list of fans to ListView rows, each wrapped in a SwipeView with a content area and a
 * delete button. The avatar is loaded with Glide and drawn as a circle. Tapping the content opens
 * the artist detail screen, unless swiped rows are open, in which case the tap only closes them.
 * unclosedSwipeViews is kept up to date by the swipe listener callbacks so that one row stays open
 * at a time. Data can be appended or replaced, and either way the list is redrawn.
 */
package cn.calrevan.artclient.me.fans;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.ui.SwipeView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView数据适配器
 */
public class FansAdapter extends BaseAdapter implements SwipeView.OnSwipeStatusChangeListener {
    ViewHolder holder;
    private List<FansBean.MsgBean> mDatas;
    private Context mContext;
    private boolean mIsStation;
    private InputMethodManager imm;
    /**
     * Swipe rows that are open or being swiped: onOpen and onSwiping add to it, and onClose
     * removes from it. While it is non-empty, a content tap closes rows instead of navigating.
     */
    private ArrayList<SwipeView> unclosedSwipeViews = new ArrayList<>();

    public FansAdapter(Context context, List<FansBean.MsgBean> datas, boolean isStation) {
        this.mContext = context;
        this.mDatas = datas;
        this.mIsStation = isStation;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public int getCount() {
        // mDatas must be non-null; the constructor stores the list passed in as it is.
        return mDatas.size();
    }

    public ArrayList<SwipeView> getUnCloseViews() {
        return unclosedSwipeViews;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // 1.布局的缓存优化
        if (convertView == null) {
            // Inflates a new row only when the ListView has none to recycle; otherwise the holder
            // comes back from the tag.
            convertView = View.inflate(mContext, R.layout.item_msg_station, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FansBean.MsgBean message = mDatas.get(position);
        holder.tv_msg_name.setText(message.getUsername());

        final ViewHolder iconHolder = holder;
        // Loads the face image as a center-cropped bitmap, then setResource wraps it in a circular
        // RoundedBitmapDrawable instead of setting the bitmap directly.
        Glide.with(mContext)
                .load(message.getFace())
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.iv_icon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iconHolder.iv_icon.setImageDrawable(circularBitmapDrawable);
                    }
                });

        holder.swipeView.setOnSwipeStatusChangeListener(this);
        // A recycled row may still be swiped open from its earlier position, so every bind snaps
        // it closed without animation.
        holder.swipeView.fastClose();

        //点击删除监听
        holder.delete.setTag(position);
        holder.content.setTag(position);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 进入艺术家详情
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (v.getId() == R.id.content) {
                    // Tapping while any row is open only closes the rows, so the first tap after a
                    // swipe does not navigate.
                    if (unclosedSwipeViews.size() > 0) {
                        closeAllSwipeView();
                    } else {
                        Intent intent = new Intent(mContext, ArtistDetailActivity.class);
                        // message is the bean captured when this row was bound, and its id and
                        // name are passed as the detail extras.
                        intent.putExtra("userid", message.getId());
                        intent.putExtra("username", message.getUsername());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    public void notifyDataSetChanged(List<FansBean.MsgBean> mMessagesList) {
        // Appends in place, so the list given to the constructor must allow addAll.
        this.mDatas.addAll(mMessagesList);
        this.notifyDataSetChanged();
    }

    /**
     * @param mMessagesList 用于刷新或切换
     */
    public void notifyDataRefresh(List<FansBean.MsgBean> mMessagesList) {
        // Swaps in the new list reference, so later appends go into this list.
        this.mDatas = mMessagesList;
        this.notifyDataSetChanged();
    }

    /**
     * Closes each tracked view that is not already closed. Entries are removed from the list
     * later, through onClose, not here.
     */
    private void closeAllSwipeView() {

        for (int i = 0; i < unclosedSwipeViews.size(); i++) {
            if (unclosedSwipeViews.get(i).getCurrentStatuse() != SwipeView.SwipeStatus.Close) {
                unclosedSwipeViews.get(i).close();
            }
        }
    }

    @Override
    public void onOpen(SwipeView openedSwipeView) {
        // Opening a row closes every other tracked row, then records this one once.
        for (int i = 0; i < unclosedSwipeViews.size(); i++) {
            if (unclosedSwipeViews.get(i) != openedSwipeView) {
                unclosedSwipeViews.get(i).close();
            }
        }
        if (!unclosedSwipeViews.contains(openedSwipeView)) {
            unclosedSwipeViews.add(openedSwipeView);
        }
    }

    @Override
    public void onClose(SwipeView closedSwipeView) {
        // Fired after a row finishes closing, which keeps the list limited to rows that are still
        // open.
        unclosedSwipeViews.remove(closedSwipeView);
    }

    @Override
    public void onSwiping(SwipeView swipingSwipeView) {
        // Starting to swipe an untracked row closes the others first. The view is added on every
        // swiping call, even if it is already in the list.
        if (!unclosedSwipeViews.contains(swipingSwipeView)) {
            closeAllSwipeView();
        }
        unclosedSwipeViews.add(swipingSwipeView);
    }

    /**
     * Caches each row's child views once when the row is inflated, so rebinding skips the lookups.
     */
    class ViewHolder {
        ImageView iv_icon;
        LinearLayout content;
        SwipeView swipeView;
        TextView delete;
        private TextView tv_msg_name;

        public ViewHolder(View convertView) {
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            content = (LinearLayout) convertView.findViewById(R.id.content);
            delete = (TextView) convertView.findViewById(R.id.delete);
            tv_msg_name = (TextView) convertView.findViewById(R.id.tv_msg_name);
            swipeView = (SwipeView) convertView.findViewById(R.id.swipeView);
        }
    }

    private Response.Listener<String> listener1 = new Response.Listener<String>() {
        /**
         * Called when a response is received.
         */
        @Override
        public void onResponse(String s) {

        }
    };
}

/*
 * Binds browse-history rows for a RecyclerView using two view types. Type 1 shows one stored
 * BrowseHistory record with a cover image, a title and an author/tag subtitle. Type 2 is a bottom
 * row that only gets the shared top-margin rule. Delete taps are not handled here: they are passed
 * to the OnClickListener that the caller sets, with the row's position. Row taps open the course
 * detail screen, and both kinds of tap are throttled to one per second.
 */
package cn.sl.module_me.adapter.myBrowseHistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sl.lib_base.daoManager.entity.BrowseHistory;
import cn.sl.lib_base.utils.GlideLoader;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.module_me.R;
import cn.sl.module_me.adapter.myBrowseHistory.entity.BrowseHistoryItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyBrowseHistoryAdapter extends BaseMultiItemQuickAdapter<BrowseHistoryItem, BaseViewHolder> {
    private static final String TAG = MyBrowseHistoryAdapter.class.getSimpleName();
    private Context mContext;

    private OnClickListener onClickListener;

    /**
     * Callback for the delete icon; it receives the holder's layout position at the moment of the
     * tap.
     */
    public interface OnClickListener{
        void onDelete(int position);
    }

    public MyBrowseHistoryAdapter(Context context, List<BrowseHistoryItem> data) {
        super(data);
        this.mContext = context;

        // 1: history detail, 2: list bottom
        addItemType(1, R.layout.layout_item_browse_history_detail);
        addItemType(2, R.layout.layout_item_browse_history_bottom);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder holder, BrowseHistoryItem item) {
        // Only the row at position 0 gets a top margin (dp_15 converted to pixels). Every other
        // row is reset to 0 because holders are recycled and may still carry the margin from an
        // earlier bind at position 0.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = holder.getLayoutPosition() == 0
                ? (int) mContext.getResources().getDimension(R.dimen.dp_15) : 0;
        holder.itemView.setLayoutParams(layoutParams);

        // Bottom rows, and any type other than 1, stop after the margin because there are no data
        // views to fill.
        if (item.getItemType() != 1) {
            return;
        }

        // A null payload leaves the row with only its margin set and no click handlers.
        BrowseHistory data = (BrowseHistory) item.getData();
        if (data == null) return;

        // Without an image URL the load fails at once and the error image, the placeholder, shows.
        ImageView picView = holder.getView(R.id.picIV);
        GlideLoader.loadImageWithPlaceHolderAndErrorHolder(mContext, picView, data.getImageUrl(),
                R.drawable.img_home_course_placeholder, R.drawable.img_home_course_placeholder);

        holder.setText(R.id.titleTV, TextUtils.isEmpty(data.getCourseName()) ? "" : data.getCourseName());
        String userName = TextUtils.isEmpty(data.getAuthorName()) ? "" : data.getAuthorName();
        String tag = TextUtils.isEmpty(data.getTag()) ? "" : data.getTag();
        // Missing parts become empty strings, so the separator always shows; for example, author
        // "A" with no tag gives "A · ".
        holder.setText(R.id.subTitleTV, userName + " · " + tag);

        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap reports only one delete.
        RxView.clicks(holder.getView(R.id.deleteIV)).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            Logger.t(TAG).e("显示删除对话框");
            if (onClickListener != null) {
                onClickListener.onDelete(holder.getLayoutPosition());
            }
        });

        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            Logger.t(TAG).e("跳转到课程");
            // Navigation uses both the course id and the course owner's user id stored in the
            // history record.
            RouterUtil.toCourseDetailActivity(data.getCourseId(), data.getCourseUserId());
        });
    }
}

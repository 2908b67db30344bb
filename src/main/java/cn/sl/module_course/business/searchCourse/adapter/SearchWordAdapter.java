/*
 * Binds plain search-word strings into a horizontal row of word items and forwards a tap on any
 * item to an optional listener, passing the word bound to that item.
 */
package cn.sl.module_course.business.searchCourse.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import cn.sl.module_course.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchWordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private OnClickListener onClickListener;

    public SearchWordAdapter(@Nullable List<String> data) {
        super(R.layout.layout_item_search_word, data);
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.wordTV, item);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Only the first word gets a 16 pixel left margin. Others are reset to 0 because holders
        // are recycled.
        params.leftMargin = helper.getLayoutPosition() == 0 ? 16 : 0;
        helper.itemView.setLayoutParams(params);

        // The listener is read when the click happens, not when the item is bound. This lets
        // setOnClickListener be called after binding, and a null listener makes taps do nothing.
        helper.itemView.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClickSearchWord(item);
            }
        });
    }

    public interface OnClickListener {
        void onClickSearchWord(String word);
    }
}

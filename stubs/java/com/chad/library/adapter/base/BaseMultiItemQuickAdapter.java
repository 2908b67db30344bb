// Stand-in for the BaseRecyclerViewAdapterHelper library (not served by the registry): only the members this app calls.
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose rows take their layout from the item's type, as registered with addItemType. An
 * IExpandable item shows its sub items in the rows below it while it is expanded (BaseQuickAdapter's
 * expand and collapse).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayouts.get(viewType);
    }

    /** Removes the row's item, also from the sub items of the item it stands under. */
    @Override
    public void remove(int position) {
        T item = mData.get(position);
        for (T each : mData) {
            if (each instanceof IExpandable) {
                ((IExpandable<?>) each).getSubItems().remove(item);
            }
        }
        super.remove(position);
    }
}

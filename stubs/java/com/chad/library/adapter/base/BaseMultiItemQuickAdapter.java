// Stand-in for the BaseRecyclerViewAdapterHelper library (not served by the registry): only the members this app calls.
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose rows take their layout from the item's type, as registered with addItemType. An
 * IExpandable item shows its sub items in the rows below it while it is expanded.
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

    @SuppressWarnings("unchecked")
    public void expand(int position, boolean animate, boolean shouldNotify) {
        T item = mData.get(position);
        if (item instanceof IExpandable && !((IExpandable<?>) item).isExpanded()) {
            ((IExpandable<?>) item).setExpanded(true);
            mData.addAll(position + 1, (List<T>) ((IExpandable<?>) item).getSubItems());
            if (shouldNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void collapse(int position, boolean animate, boolean shouldNotify) {
        T item = mData.get(position);
        if (item instanceof IExpandable && ((IExpandable<?>) item).isExpanded()) {
            ((IExpandable<?>) item).setExpanded(false);
            mData.subList(position + 1, position + 1 + ((IExpandable<?>) item).getSubItems().size()).clear();
            if (shouldNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            expand(i, false, false);
        }
        notifyDataSetChanged();
    }
}

// Stand-in for the BaseRecyclerViewAdapterHelper library (not served by the registry): only the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * An item whose sub items a BaseMultiItemQuickAdapter shows below it while it is expanded.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}

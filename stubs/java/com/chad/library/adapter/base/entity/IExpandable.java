// Stand-in for the BaseRecyclerViewAdapterHelper library (not served by the registry): only the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * A row that holds sub rows, shown below it while it is expanded.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}

package cn.sl.lib_resource.verticaltablayout;

import cn.sl.lib_resource.verticaltablayout.widget.ITabView;

/**
 * Describes the tabs of a VerticalTabLayout, one per position.
 */
public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    /**
     * Background resource of the tab, or 0 for none.
     */
    int getBackground(int position);
}

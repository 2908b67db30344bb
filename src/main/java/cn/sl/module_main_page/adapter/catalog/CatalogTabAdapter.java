/*
 * Feeds the vertical tab layout one tab per course category. Each tab is titled with its
 * category's title and uses the same background selector, with no badge or icon.
 */
package cn.sl.module_main_page.adapter.catalog;

import cn.sl.lib_component.CourseCategoryBean;
import cn.sl.lib_resource.verticaltablayout.TabAdapter;
import cn.sl.lib_resource.verticaltablayout.widget.ITabView;
import cn.sl.module_main_page.R;

import java.util.List;

public class CatalogTabAdapter implements TabAdapter {

    private List<CourseCategoryBean> categoryBeanList;

    public CatalogTabAdapter(List<CourseCategoryBean> list) {
        categoryBeanList = list;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the tab count follows whatever the caller's list holds
        // when this is called.
        return categoryBeanList.size();
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        CourseCategoryBean bean = categoryBeanList.get(position);

        // Both text colors are the same, so only the bold flags and the background selector tell
        // the tab states apart.
        return new ITabView.TabTitle.Builder()
                .setContent(bean.getCategoryTitle())
                .setTextColor(0xFF333333, 0xFF333333)
                .setTextStyleBold(true, false)
                .setTextSize(15)
                .build();
    }

    @Override
    public int getBackground(int position) {
        return R.drawable.selector_catalog_tab_bg;
    }

    @Override
    public ITabView.TabBadge getBadge(int position) {
        return null;
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {
        return null;
    }
}

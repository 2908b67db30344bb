/*
 * Base for collection tabs: it disables ButterKnife binding and requires a refreshFragment hook
 * that the tab host calls on each tab.
 */
package cn.sl.module_me.fragment.myCollection;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;

public abstract class BaseCollectionFragment extends BaseLazyLoadViewPagerFragment {

    @Override
    protected boolean isUseButterKnife() {
        return false;
    }

    public abstract void refreshFragment();
}

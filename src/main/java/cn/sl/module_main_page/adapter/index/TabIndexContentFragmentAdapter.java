/*
 * Pager adapter for the course tab: getItem returns the list's fragment at a position and getCount
 * returns the list's size. As a FragmentPagerAdapter, it keeps visited fragments in the
 * FragmentManager and detaches them off screen instead of destroying them.
 */
package cn.sl.module_main_page.adapter.index;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.sl.lib_base.base.BaseTabIndexContentFragment;

import java.util.List;

/**
 * Pages of the course tab, one per fragment of the list and in its order.
 */
public class TabIndexContentFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseTabIndexContentFragment> mFragmentList;

    public TabIndexContentFragmentAdapter(FragmentManager fm, List<BaseTabIndexContentFragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}

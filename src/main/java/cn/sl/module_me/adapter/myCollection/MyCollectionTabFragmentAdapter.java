package cn.sl.module_me.adapter.myCollection;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the collection tabs, one per fragment of the list and in its order.
 */
public class MyCollectionTabFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public MyCollectionTabFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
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

package cn.calrevan.artclient.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import cn.calrevan.artclient.home.FragmentViewPagerAdapter;

import java.util.List;

/**
 * The fragment pages with titles under the name the tab pages use; it knows the page shown.
 */
public class TabViePagerAdapter extends FragmentViewPagerAdapter {

    private Fragment mCurrentFragment;

    public TabViePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentFragment = (Fragment) object;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}

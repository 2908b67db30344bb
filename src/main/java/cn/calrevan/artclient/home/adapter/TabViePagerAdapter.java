package cn.calrevan.artclient.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.calrevan.artclient.home.FragmentViewPagerAdapter;

import java.util.List;

/**
 * The fragment pages with titles under the name the tab pages use.
 */
public class TabViePagerAdapter extends FragmentViewPagerAdapter {

    public TabViePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}

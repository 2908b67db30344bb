package cn.calrevan.artclient.detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.calrevan.artclient.home.FragmentViewPagerAdapter;

import java.util.List;

/**
 * The tabs of the artist page: one fragment and title each.
 */
public class ArtistDetailFragmentAdapter extends FragmentViewPagerAdapter {

    public ArtistDetailFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}

/*
 * Hosts the user's collections as swipeable tabs: video, images and articles. onCreateView
 * inflates the tab layout, and initView creates one child fragment per tab, keeping a field for
 * each. The tab bar and the pager are linked both ways. refresh reloads every tab that exists, and
 * onActivityResult passes a result on to whichever tab the adapter reports as current.
 */
package cn.calrevan.artclient.me.mycollection;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.home.adapter.TabViePagerAdapter;
import cn.calrevan.artclient.me.mycollection.article.CollectedArticleFragment;
import cn.calrevan.artclient.me.mycollection.information.ColletedInformationFragment;
import cn.calrevan.artclient.me.mycollection.photo.CollectedArtworkFragment;
import cn.calrevan.artclient.me.mycollection.video.CollectedVideoFragment;
import cn.calrevan.artclient.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends BaseFragment{
    public static final int REQUEST_ITEM = 1241;

    private CollectedArtworkFragment mCollectedArtworkFragment;
    private CollectedVideoFragment mCollectedVideoFragment;
    private CollectedArticleFragment mCollectedArticleFragment;
    private ColletedInformationFragment mColletedInformationFragment;

    private TabViePagerAdapter tabViePagerAdapter;

    private TabLayout tl_info_tab;
    private ViewPager vp_info_content;
    /**
     * Android recreates fragments through this public no-argument constructor, so it must stay.
     */
    public MyCollectionFragment(){

    }

    /**
     * An empty Bundle is attached, so getArguments is non-null in onCreate.
     */
    public static MyCollectionFragment newInstance(){
        MyCollectionFragment fragment = new MyCollectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_vp,container,false);
        tl_info_tab = (TabLayout) view.findViewById(R.id.tl_tab);
        vp_info_content = (ViewPager) view.findViewById(R.id.vp_content);
        initView();
        return view;
    }

    /**
     * The tab fields are set only when initView runs in onCreateView, so each is null-checked
     * before calling it.
     */
    public void refresh() {
        if (mCollectedVideoFragment != null){
            mCollectedVideoFragment.onRefresh();
        }

        if (mCollectedArtworkFragment != null){
            mCollectedArtworkFragment.onRefresh();
        }

        if (mCollectedArticleFragment != null){
            mCollectedArticleFragment.onRefresh();
        }
    }

    private void initView() {
        List<Fragment> fragments = new ArrayList<>();
        // The fragment order must match the titles below: 0 video "视频", 1 images "图片", 2 articles
        // "文章".
        fragments.add(mCollectedVideoFragment = CollectedVideoFragment.newInstance());
        fragments.add(mCollectedArtworkFragment = CollectedArtworkFragment.newInstance());
        fragments.add(mCollectedArticleFragment = CollectedArticleFragment.newInstance());
        List<String> titles = new ArrayList<>();
        titles.add("视频");
        titles.add("图片");
        titles.add("文章");

        // The pager adapter is built on the activity's support fragment manager and takes the
        // fragments and titles by position.
        tabViePagerAdapter = new TabViePagerAdapter(getActivity().getSupportFragmentManager(),fragments,titles);
        vp_info_content.setAdapter(tabViePagerAdapter);
        tl_info_tab.setTabsFromPagerAdapter(tabViePagerAdapter);

        // Page swipes move the tab indicator, and tab taps change the page, so the two stay in
        // step.
        vp_info_content.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl_info_tab));
        tl_info_tab.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_info_content));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.i("ggg",MyCollectionFragment.class.getSimpleName());
        // The result comes to this fragment, and only the tab showing now gets it, matched by its
        // class.
        Fragment currentFragment = tabViePagerAdapter.getCurrentFragment();
        if (currentFragment instanceof CollectedArtworkFragment) {
            mCollectedArtworkFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof CollectedArticleFragment) {
            mCollectedArticleFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof CollectedVideoFragment) {
            mCollectedVideoFragment.onActivityResult(requestCode, resultCode, data);
        }else if (currentFragment instanceof ColletedInformationFragment) {
            mColletedInformationFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Hosts the video, photo and article collection tabs. initializeUI creates one fragment of each,
 * puts them in a ViewPager through a child-fragment adapter, binds the pager to the sliding tab
 * strip and selects the first tab. refresh forwards to every tab's refreshFragment, and each tab
 * reloads only if its own view has been built.
 */
package cn.sl.module_me.fragment.myCollection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;
import cn.sl.module_me.R;
import cn.sl.module_me.adapter.myCollection.MyCollectionTabFragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class OtherCollectionFragment extends BaseLazyLoadViewPagerFragment{

    // <editor-fold defaultstate="collapsed" desc="字段声明">
    private Context mContext;

    private ViewPager contentViewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Order here is the page order and must match the tab titles; every entry must be a
     * BaseCollectionFragment because refresh casts to it.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    // </editor-fold>

    public static OtherCollectionFragment newInstance() {
        return new OtherCollectionFragment();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mContext = activity;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_my_collection_other;
    }

    @Override
    protected void initializeUI(View view) {
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        contentViewPager = (ViewPager) view.findViewById(R.id.contentViewPager);

        VideoCollectionFragment videoCollectionFragment = new VideoCollectionFragment();
        PhotoCollectionFragment photoCollectionFragment = new PhotoCollectionFragment();
        ArticleCollectionFragment articleCollectionFragment = new ArticleCollectionFragment();
        mFragmentList.add(videoCollectionFragment);
        mFragmentList.add(photoCollectionFragment);
        mFragmentList.add(articleCollectionFragment);

        // The child fragment manager is used because the tabs are nested inside this fragment.
        MyCollectionTabFragmentAdapter mAdapter = new MyCollectionTabFragmentAdapter(getChildFragmentManager(), mFragmentList);
        contentViewPager.setAdapter(mAdapter);

        // Titles line up by index with mFragmentList: 0 is video, 1 is photo, 2 is article.
        String[] tabs = new String[]{"视频", "图片", "文章"};
        slidingTabLayout.setViewPager(contentViewPager, tabs);
        slidingTabLayout.setCurrentTab(0, true);
    }

    public void refresh() {
        // Calling this before initializeUI walks an empty list and does nothing.
        for(int index = 0 ; index < mFragmentList.size() ; index++) {
            ((BaseCollectionFragment)mFragmentList.get(index)).refreshFragment();
        }
    }

    /**
     * Nothing is fetched here; each child tab loads its own data.
     */
    @Override
    public void loadRemoteData() {

    }

    @Override
    protected boolean isUseButterKnife() {
        return false;
    }
}

/*
 * Hosts four discovery pages (video, image, article, artist) in a ViewPager linked to a TabLayout,
 * and gives each tab a custom view made of an icon and a label. onCreate binds the views, then
 * initTab builds the fragments, titles and adapter, links the tabs to the pager and installs the
 * custom tab views. After that, initEvent listens for tab changes to swap icons between normal and
 * pressed and to move the pager. The tab order is shared by the fragment list, the title list,
 * both icon arrays and the label checks in changeTabSelect and changeTabNormal, so all of them
 * must stay aligned. The right title image opens search, and activity results are passed on to all
 * four fragments.
 */
package cn.calrevan.artclient.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.discover.article.DiscoverArticleFragment;
import cn.calrevan.artclient.discover.artist.DiscoverArtistFragment;
import cn.calrevan.artclient.discover.photo.DiscoverPhotoFragment;
import cn.calrevan.artclient.discover.video.DiscoverVideoFragment;
import cn.calrevan.artclient.home.FragmentViewPagerAdapter;
import cn.calrevan.artclient.search.SearchActvity;

import java.util.ArrayList;
import java.util.List;

public class DiscoverActivity extends BaseActivity implements View.OnClickListener {
    public static final int RANKING_DAY = 11;
    public static final int RANKING_WEEK = 22;
    public static final int RANKING_MONTH = 33;
    public static final String INTENT_TITLE = "title";
    private TabLayout tab_bar;
    private ViewPager vp_content;
    private View iv_title_icon;
    private TextView tv_title;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;
    private View right_image;
    private ArrayList<String> titles;
    /**
     * Indexed by tab position, in the same order as the fragment list. The artist tab at index 3
     * reuses the article icon, and tabIconsPressed follows the same pattern.
     */
    private int[] tabIcons = {R.mipmap.home_recommend_ranking_tab_video, R.mipmap.home_recommend_ranking_tab_photo, R.mipmap.home_recommend_ranking_tab_article, R
            .mipmap.home_recommend_ranking_tab_article};
    private int[] tabIconsPressed = {R.mipmap.home_recommend_ranking_tab_video_p, R.mipmap.home_recommend_ranking_tab_photo_p, R.mipmap.home_recommend_ranking_tab_article_p
            , R.mipmap.home_recommend_ranking_tab_article_p};
    /**
     * Kept as fields so onActivityResult can pass results on to each page.
     */
    private DiscoverVideoFragment mDiscoverVideoFragment;
    private DiscoverPhotoFragment mDiscoverPhotoFragment;
    private DiscoverArticleFragment mDiscoverArticleFragment;
    private DiscoverArtistFragment mDiscoverArtistFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        tab_bar = (TabLayout) findViewById(R.id.tab_bar);
        iv_title_icon = findViewById(R.id.iv_title_icon);
        right_image = findViewById(R.id.right_image);
        tv_title = (TextView) findViewById(R.id.tv_title);
        vp_content = (ViewPager) findViewById(R.id.vp_content);

        initView();
    }

    private void initView() {
        right_image.setOnClickListener(this);
        initTab();
        // initEvent runs after initTab, so the tabs it listens to already exist and already have
        // the custom views that changeTabSelect and changeTabNormal read.
        initEvent();
    }

    private void initTab() {
        // 创建一个集合
        List<Fragment> fragments = new ArrayList<Fragment>();
        mDiscoverVideoFragment = DiscoverVideoFragment.newInstance();
        mDiscoverPhotoFragment = DiscoverPhotoFragment.newInstance();
        mDiscoverArticleFragment = DiscoverArticleFragment.newInstance();
        mDiscoverArtistFragment = DiscoverArtistFragment.newInstance();
        // 装入集合
        fragments.add(mDiscoverVideoFragment);
        fragments.add(mDiscoverPhotoFragment);
        fragments.add(mDiscoverArticleFragment);
        fragments.add(mDiscoverArtistFragment);

        titles = new ArrayList<String>();
        titles.add("视频");
        titles.add("图片");
        titles.add("文章");
        titles.add("艺术家");
        // 创建ViewPager适配器
        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments,
                titles);
        // 给ViewPager设置适配器
        vp_content.setAdapter(mFragmentViewPagerAdapter);
        // With four pages the farthest neighbour is three pages away, so a limit of 4 keeps every
        // fragment alive once created instead of destroying and rebuilding them while swiping.
        vp_content.setOffscreenPageLimit(4);
        // 将TabLayout和ViewPager关联起来
        tab_bar.setupWithViewPager(vp_content);
        // This must follow setupWithViewPager, which creates one tab per adapter page; before
        // that, getTabAt has no tabs to return.
        setupTabIcons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // right_image is the only view registered with this listener, so this is the only case
            // handled.
            case R.id.right_image:
                Intent intent = new Intent(this, SearchActvity.class);
                startActivity(intent);
                break;
        }
    }

    private void initEvent() {
        tab_bar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 选中tab事件
     *
     * @param tab
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        // getCustomView is non-null only because setupTabIcons gave every tab a custom view before
        // the listener was attached.
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setSelected(true);
        // The page is chosen by matching label text, so renaming a title in initTab also requires
        // changing these strings. For example, selecting the tab labelled 文章 shows its pressed
        // icon and moves the pager to page 2.
        if (txt_title.getText().toString().equals("视频")) {
            img_title.setImageResource(R.mipmap.home_recommend_ranking_tab_video_p);
            vp_content.setCurrentItem(0);
        } else if (txt_title.getText().toString().equals("图片")) {
            img_title.setImageResource(R.mipmap.home_recommend_ranking_tab_photo_p);
            vp_content.setCurrentItem(1);
        } else if (txt_title.getText().toString().equals("文章")) {
            img_title.setImageResource(R.mipmap.home_recommend_ranking_tab_article_p);
            vp_content.setCurrentItem(2);
        } else if (txt_title.getText().toString().equals("艺术家")) {
            img_title.setImageResource(R.mipmap.home_recommend_ranking_tab_article_p);
            vp_content.setCurrentItem(3);
        }
    }

    /**
     * 未选中的效果
     *
     * @param tab
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        // Mirrors changeTabSelect: it restores the normal icon and clears the label's selected
        // state, but leaves the pager where it is.
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setSelected(false);
        if (txt_title.getText().toString().equals("视频")) {
            img_title.setImageResource(R.mipmap.home_recommend_ranking_tab_video);
        } else if (txt_title.getText().toString().equals("图片")) {
            img_title.setImageResource(R.mipmap.home_recommend_ranking_tab_photo);
        } else if (txt_title.getText().toString().equals("文章")) {
            img_title.setImageResource(R.mipmap.home_recommend_ranking_tab_article);
        } else if (txt_title.getText().toString().equals("艺术家")) {
            img_title.setImageResource(R.mipmap.home_recommend_ranking_tab_article);
        }
    }

    /**
     * 自定义tab切换效果
     */
    private void setupTabIcons() {
        // Assumes exactly four tabs, matching the four pages the adapter was given in initTab.
        tab_bar.getTabAt(0).setCustomView(getTabView(0));//把自定义的view（视图）加载自己的TabLayout中.
        tab_bar.getTabAt(1).setCustomView(getTabView(1));
        tab_bar.getTabAt(2).setCustomView(getTabView(2));
        tab_bar.getTabAt(3).setCustomView(getTabView(3));
    }

    /**
     * 加载自己的view（视图）
     *
     * @param position
     * @return
     */
    public View getTabView(int position) {

        // Inflated without a parent; the tab attaches the view when setCustomView installs it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_discover_tab, null);//自定义tab的视图
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText(titles.get(position));
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        img_title.setImageResource(tabIcons[position]);
        // Only tab 0 starts in the pressed state, because the pager opens on page 0 and the
        // listener from initEvent is not yet attached to react to that first selection.
        if (position == 0) {
            txt_title.setSelected(true);
            img_title.setImageResource(tabIconsPressed[position]);
        } else {
            txt_title.setSelected(false);
            img_title.setImageResource(tabIcons[position]);
        }
        return view;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all four fragments without checking the request code, so each
        // fragment has to ignore codes it did not start. The null checks skip any fragment not yet
        // created.
        super.onActivityResult(requestCode, resultCode, data);
        if (mDiscoverArticleFragment != null) {
            mDiscoverArticleFragment.onActivityResult(requestCode, resultCode, data);

        }
        if (mDiscoverPhotoFragment != null) {
            mDiscoverPhotoFragment.onActivityResult(requestCode, resultCode, data);

        }
        if (mDiscoverVideoFragment != null) {
            mDiscoverVideoFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mDiscoverArtistFragment != null) {
            mDiscoverArtistFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

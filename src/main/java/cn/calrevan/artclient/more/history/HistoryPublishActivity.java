/*
 * Shows the current user's published content as three swipeable list pages (videos, photos,
 * articles), with a TabLayout kept in step with a ViewPager. initView creates the three list
 * fragments, all for the user id stored in preferences, and then gives each tab a custom view with
 * an icon and a title. initEvent adds a listener that restyles tabs as the selection changes and
 * moves the pager. Activity results are forwarded to every fragment, and the back image closes the
 * screen.
 */
package cn.calrevan.artclient.more.history;

import android.content.Intent;
import android.graphics.Color;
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
import cn.calrevan.artclient.home.FragmentViewPagerAdapter;
import cn.calrevan.artclient.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryPublishActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tab_bar;
    private ViewPager vp_content;
    private HistoryPublishVideoListFragment mHistoryPublishVideoListFragment;
    private HistoryPublishPhotoListFragment mHistoryPublishPhotoListFragment;
    private HistoryPublishArticleListFragment mHistoryPublishArticleListFragment;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;
    private ArrayList<String> titles;
    private View left_image;
    /**
     * Both icon arrays are indexed by tab position 0 to 2 and must stay in the same order as the
     * fragments and titles, because getTabView reads them by position.
     */
    private int[] tabIcons = {
            R.mipmap.home_title_video,
            R.mipmap.home_title_photo,
            R.mipmap.home_title_article
    };
    private int[] tabIconsPressed = {
            R.mipmap.home_title_video_p,
            R.mipmap.home_title_photo_p,
            R.mipmap.home_title_article_p
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_publish);
        tab_bar = (TabLayout) findViewById(R.id.tab_bar);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        left_image = findViewById(R.id.left_image);
        initView();
        initEvent();
    }

    private void initView() {
        left_image.setOnClickListener(this);
        List<Fragment> fragments = new ArrayList<Fragment>();
        // The same stored user id goes to all three fragments, so every page lists that one user's
        // content.
        int userid = PreferenceUtils.getIntData("userId");
        fragments.add(mHistoryPublishVideoListFragment = HistoryPublishVideoListFragment.newInstance(userid));
        fragments.add(mHistoryPublishPhotoListFragment = HistoryPublishPhotoListFragment.newInstance(userid));
        fragments.add(mHistoryPublishArticleListFragment = HistoryPublishArticleListFragment.newInstance(userid));

        titles = new ArrayList<String>();
        titles.add("视频");
        titles.add("图片");
        titles.add("文章");
        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        vp_content.setAdapter(mFragmentViewPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, labelled from titles, so it must
        // run before setupTabIcons, which fetches those tabs with getTabAt.
        tab_bar.setupWithViewPager(vp_content);

        setupTabIcons();
    }

    private void initEvent() {
        // The listener reads each tab's custom view, so it depends on setupTabIcons having run
        // first.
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
                changeTabSelect(tab);
            }
        });
    }

    /**
     * The style is picked by the tab's displayed text, not its position, and any text matching
     * neither of the first two titles falls into the third branch. For example, selecting the
     * second tab matches the second title, shows the pressed photo icon and moves the pager to
     * page 1.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setTextColor(Color.BLACK);
        if (txt_title.getText().toString().equals("视频")) {
            img_title.setImageResource(R.mipmap.home_title_video_p);
            vp_content.setCurrentItem(0);
        } else if (txt_title.getText().toString().equals("图片")) {
            img_title.setImageResource(R.mipmap.home_title_photo_p);
            vp_content.setCurrentItem(1);
        } else {
            img_title.setImageResource(R.mipmap.home_title_article_p);
            vp_content.setCurrentItem(2);
        }
    }

    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        // This grey is the same unselected colour that getTabView applies, so restored tabs look
        // like they did at first.
        txt_title.setTextColor(Color.rgb(0xb0, 0xb0, 0xb0));
        if (txt_title.getText().toString().equals("视频")) {
            img_title.setImageResource(R.mipmap.home_title_video);
        } else if (txt_title.getText().toString().equals("图片")) {
            img_title.setImageResource(R.mipmap.home_title_photo);
        } else {
            img_title.setImageResource(R.mipmap.home_title_article);
        }

    }

    /**
     * The three indices are fixed, so a new page would need matching entries in titles, in both
     * icon arrays and here.
     */
    private void setupTabIcons() {
        tab_bar.getTabAt(0).setCustomView(getTabView(0));
        tab_bar.getTabAt(1).setCustomView(getTabView(1));
        tab_bar.getTabAt(2).setCustomView(getTabView(2));
    }

    /**
     * Reads titles, so it works only after initView has filled that list. Position 0 starts in the
     * selected style to match the pager's first page.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_home_recommend_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText(titles.get(position));
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        // The icon set here is replaced in both branches below.
        img_title.setImageResource(tabIcons[position]);
        if (position == 0) {
            txt_title.setTextColor(Color.BLACK);
            img_title.setImageResource(tabIconsPressed[position]);
        } else {
            txt_title.setTextColor(Color.rgb(0xb0, 0xb0, 0xb0));
            img_title.setImageResource(tabIcons[position]);
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHistoryPublishArticleListFragment != null) {
            mHistoryPublishArticleListFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mHistoryPublishPhotoListFragment != null) {
            mHistoryPublishPhotoListFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mHistoryPublishVideoListFragment != null) {
            mHistoryPublishVideoListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, and tapping it closes the activity.
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
        }

    }
}

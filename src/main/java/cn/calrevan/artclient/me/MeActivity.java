package cn.calrevan.artclient.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.home.adapter.TabViePagerAdapter;
import cn.calrevan.artclient.me.attention.GuanzhuArtistFragment;
import cn.calrevan.artclient.me.mycollection.MyCollectionFragment;
import cn.calrevan.artclient.me.space.MeContentFragment;
import cn.calrevan.artclient.utils.PreferenceUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The older hub's me tab: the user's name and picture (as the log-in saved them) over the pages of
 * the user's own works, collections and followed artists. Refresh() shows them anew, as after a
 * log-out.
 */
public class MeActivity extends BaseActivity {

    public static MeActivity meActivity;

    private final List<Fragment> mFragments = new ArrayList<>();
    private ImageView iv_icon;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        meActivity = this;
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        mFragments.add(MeContentFragment.newInstance());
        mFragments.add(MyCollectionFragment.newInstance());
        mFragments.add(GuanzhuArtistFragment.newInstance());
        List<String> titles = new ArrayList<>();
        titles.add("我的空间");
        titles.add("我的收藏");
        titles.add("我的关注");
        ViewPager vp_me = (ViewPager) findViewById(R.id.vp_me);
        vp_me.setOffscreenPageLimit(mFragments.size() - 1);
        vp_me.setAdapter(new TabViePagerAdapter(getSupportFragmentManager(), mFragments, titles));
        ((TabLayout) findViewById(R.id.tl_me)).setupWithViewPager(vp_me);
        showUser();
    }

    /** The saved name and picture, or none while nobody is logged in (openid -1). */
    private void showUser() {
        boolean loggedIn = PreferenceUtils.getIntData("openid") != -1;
        tv_name.setText(loggedIn ? PreferenceUtils.getStringData("name") : "未登录");
        Glide.with(this).load(loggedIn ? PreferenceUtils.getStringData("logoUrl") : null).placeholder(R.mipmap.me_default_icon).into(iv_icon);
    }

    public void Refresh() {
        showUser();
        ((MeContentFragment) mFragments.get(0)).onRefresh();
        ((MyCollectionFragment) mFragments.get(1)).refresh();
        ((GuanzhuArtistFragment) mFragments.get(2)).onRefresh();
    }

    /** The pages' lists start their detail screens from this activity: hand the results on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : mFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (meActivity == this) {
            meActivity = null;
        }
    }
}

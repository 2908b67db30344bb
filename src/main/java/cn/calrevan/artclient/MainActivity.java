package cn.calrevan.artclient;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.home.FragmentViewPagerAdapter;
import cn.calrevan.artclient.home.exhibition.ExhibitFragment;
import cn.calrevan.artclient.home.follow.FollowFragment;
import cn.calrevan.artclient.home.hotinfo.HotInfoListFragment;
import cn.calrevan.artclient.home.recommend.RecommendFragment;
import cn.calrevan.artclient.home.sepecial.SpecialListFragment;
import cn.calrevan.artclient.me.MeActivity;
import cn.calrevan.artclient.message.MessageActivity;

import com.easemob.chat.EMChatManager;
import cn.calrevan.artclient.more.PublishPouupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' hub (singleTask): a page per tab of the bottom bar above it. The home tab's page holds the
 * home fragments (recommend, follow, hot news, exhibitions, specials), which get the results of the
 * screens their lists open. The message tab opens the messages screen and shows the count of unread
 * chat messages; the me tab opens MeActivity above the hub.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static MainActivity mainActivity;

    private final List<Fragment> mHomeFragments = new ArrayList<>();
    private ViewGroup fl_main_content;
    private ViewGroup ll_main_bottom;
    private TextView unreadLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        fl_main_content = (ViewGroup) findViewById(R.id.fl_main_content);
        ll_main_bottom = (ViewGroup) findViewById(R.id.ll_main_bottom);
        findViewById(R.id.rl_tab_home).setOnClickListener(this);
        findViewById(R.id.rl_tab_message).setOnClickListener(this);
        unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        findViewById(R.id.rl_tab_me).setOnClickListener(this);
        findViewById(R.id.btn_main_more).setOnClickListener(this);
        initHome();
        showTab(R.id.rl_tab_home, R.id.ll_home);
    }

    private void initHome() {
        mHomeFragments.add(RecommendFragment.newInstance());
        mHomeFragments.add(FollowFragment.newInstance());
        mHomeFragments.add(HotInfoListFragment.newInstance());
        mHomeFragments.add(ExhibitFragment.newInstance());
        mHomeFragments.add(SpecialListFragment.newInstance());
        List<String> titles = new ArrayList<>();
        titles.add("推荐");
        titles.add("关注");
        titles.add("热点");
        titles.add("展览");
        titles.add("专题");
        ViewPager vp_home = (ViewPager) findViewById(R.id.vp_home);
        // every page keeps its list (and what the follow page added to it) while another shows
        vp_home.setOffscreenPageLimit(mHomeFragments.size() - 1);
        vp_home.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), mHomeFragments, titles));
        ((TabLayout) findViewById(R.id.tl_home)).setupWithViewPager(vp_home);
    }

    /** Shows the home page and marks its tab; the screens opened above the hub close. */
    public void goToHome() {
        showTab(R.id.rl_tab_home, R.id.ll_home);
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUnreadMessageNum();
    }

    /** The badge of the message tab: the unread chat messages of the logged-in user. */
    public void showUnreadMessageNum() {
        int count = EMChatManager.getInstance().getUnreadMsgsCount();
        unreadLabel.setText(String.valueOf(count));
        unreadLabel.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Marks the tab (a view of the bottom bar) and shows its page (a child of fl_main_content). */
    private void showTab(int tabId, int pageId) {
        for (int i = 0; i < ll_main_bottom.getChildCount(); i++) {
            View tab = ll_main_bottom.getChildAt(i);
            tab.setSelected(tab.getId() == tabId);
        }
        for (int i = 0; i < fl_main_content.getChildCount(); i++) {
            View page = fl_main_content.getChildAt(i);
            page.setVisibility(page.getId() == pageId ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tab_home:
                showTab(R.id.rl_tab_home, R.id.ll_home);
                break;
            case R.id.rl_tab_message:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.rl_tab_me:
                startActivity(new Intent(this, MeActivity.class));
                break;
            case R.id.btn_main_more:
                new PublishPouupWindow(this, v).show();
                break;
        }
    }

    /** The home lists start their detail and log-in screens from this activity: hand the results on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : mHomeFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

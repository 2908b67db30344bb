/*
 * Screen that builds its tab strip from the server: one GET fetches the tag types, and each
 * returned type becomes a tab whose page is a recommend fragment when its id is 0 or a tags
 * fragment for that id otherwise. A nonzero status or an empty list still yields a single 推荐
 * recommend tab. The pager, its adapter and the TabLayout are wired only on a non-refresh load.
 * The top-right image opens search, and the static mCustomizedActivity exposes the live instance
 * to other classes.
 */
package cn.calrevan.artclient.customized;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.home.FragmentViewPagerAdapter;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.search.SearchActvity;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class CustomizedActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tl_tab;
    private ViewPager vp_content;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized);
        // Static reference to the latest instance so other classes can reach it; cleared in
        // onDestroy.
        mCustomizedActivity = this;
        findViewById(R.id.right_image).setOnClickListener(this);
        this.tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        this.vp_content = (ViewPager) findViewById(R.id.vp_content);
        initView();
        fillData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this instance, so a newer
        // instance that already replaced it keeps its entry.
        if (mCustomizedActivity == this) {
            mCustomizedActivity = null;
        }
        super.onDestroy();
    }

    private void fillData() {
    }

    private void initView() {
        initTabLayout();
    }

    private void initTabLayout() {
        fillData4Tabs(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_image:
                startActivity(new Intent(this, SearchActvity.class));
                break;
        }
    }

    public void refresh() {
    }

    public static CustomizedActivity mCustomizedActivity;

    /**
     * Runs asynchronously; the pager and tab views are assigned in onCreate before initView
     * triggers this call, so the callback can use them.
     */
    public void fillData4Tabs(final boolean refresh) {
        VolleyUtil.requestGET("https://api.artshop.example/index/show/typeTag", new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    List<Fragment> fragments = new ArrayList<>();
                    ArrayList<String> titles = new ArrayList<>();
                    CustomizedTagTypeBean customizedTagTypeBean = VolleyUtil.formatJson(response, CustomizedTagTypeBean.class);
                    // A status of 0 is treated as success; any other status falls through to the
                    // single recommend tab.
                    if (customizedTagTypeBean.getStatus() == 0) {
                        List<CustomizedTagTypeBean.MsgBean> msgs = customizedTagTypeBean.getMsg();
                        if (msgs != null && msgs.size() > 0) {
                            for (CustomizedTagTypeBean.MsgBean msgBean : msgs) {
                                titles.add(msgBean.getType());
                                int id = msgBean.getId();
                                // For example types [(0, A), (7, B)] give tabs A and B, backed by
                                // a recommend fragment and by a tags fragment for id 7.
                                if (id != 0) {
                                    fragments.add(CustomizedTagsFragment.newInstance(id));
                                } else {
                                    fragments.add(CustomizedRecommendFragment.newInstance());
                                }
                            }
                        } else {
                            fragments.add(CustomizedRecommendFragment.newInstance());
                            titles.add("推荐");
                        }
                    } else {
                        fragments.add(CustomizedRecommendFragment.newInstance());
                        titles.add("推荐");
                    }
                    // With refresh true the freshly built lists are not given to the adapter; only
                    // an existing adapter is notified, and nothing happens if none exists yet.
                    if (refresh) {
                        if (mFragmentViewPagerAdapter != null) {
                            mFragmentViewPagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
                        vp_content.setAdapter(mFragmentViewPagerAdapter);
                        // setupWithViewPager creates the tabs from the pager's adapter, so the
                        // adapter must be set first.
                        tl_tab.setupWithViewPager(vp_content);
                    }
                } catch (FormatJsonException e) {
                    Logs.showToast(e.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
    }
}
